package mobi.oneway.sdk;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.drateno.TestSupport;

import mobi.oneway.sdk.common.e.e;
import mobi.oneway.sdk.core.SdkContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Plays the oneway web app's part, as stubs/server/data/oneway/webapp.html does, since no page
 * runs under Robolectric: it calls the bridge and reads what the SDK sends to the page. Tests
 * using it take this class as a shadow, so that every script the SDK runs is kept.
 */
@Implements(WebView.class)
public class WebAppPage extends ShadowWebView {
    /**
     * Indexed by placement type: 1 rewarded, 2 interstitial, 3 splash. Index 0 is never
     * registered.
     */
    static final String[] PLACEMENTS = {"", "rewarded-placement", "interstitial-placement", "splash-placement"};
    /**
     * SDK threads add scripts while the test removes them, so it is a thread-safe list.
     */
    static final List<String> scripts = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        // Still passed on, so ShadowWebView handles the script as before.
        super.evaluateJavascript(script, callback);
    }

    /** Waits for the SDK to load the web app, then plays its start-up: placements, then ready. */
    static void start() throws Exception {
        // The page's calls need the SDK's web view and bridge.
        TestSupport.await("the web app", () -> SdkContext.getInstance() != null);
        // The page's start-up order is loadComplete, then every placement, then initComplete.
        call("Kit", "loadComplete");
        for (int type = 1; type < PLACEMENTS.length; type++) {
            call("Placement", "register", type, PLACEMENTS[type]);
        }
        call("Kit", "initComplete");
    }

    static JSONObject call(String webClass, String method, Object... params) throws Exception {
        JSONObject call = new JSONObject().put("class", webClass).put("method", method)
                .put("params", new JSONArray(params));
        return new JSONObject(fromPage(bridge -> bridge.handleInvocation(call.toString())));
    }

    /**
     * Calls the bridge that the SDK registered on its web view from a thread of its own, as a
     * WebView does, and waits for the answer.
     */
    private static String fromPage(Function<e, String> use) throws Exception {
        WebView webView = SdkContext.getInstance().getWebView();
        // The bridge is the interface that the SDK registered under SdkContext.BRIDGE_NAME.
        e bridge = (e) ((ShadowWebView) Shadow.extract(webView)).getJavascriptInterface(SdkContext.BRIDGE_NAME);
        AtomicReference<String> answer = new AtomicReference<>();
        // Calls run off the test thread, under a name like a WebView's bridge thread.
        Thread page = new Thread(() -> answer.set(use.apply(bridge)), "JavaBridge");
        page.start();
        // A dead thread means the answer has been set.
        TestSupport.await("the bridge's answer", () -> !page.isAlive());
        return answer.get();
    }

    /** Waits for the SDK's call of a web app method and answers it OK; gives its parameters. */
    static JSONArray answer(String method) throws Exception {
        JSONArray invoke = await("window.owapp.invoke(", method);
        // Index 0 is the callback id the answer must carry, and index 3 is the method's
        // parameters.
        String id = invoke.getString(0);
        fromPage(bridge -> {
            bridge.handleCallback(id, "OK", "[]");
            return null;
        });
        return invoke.getJSONArray(3);
    }

    /** Waits for an event sent to the web app; gives [category, event, params]. */
    static JSONArray event(String event) throws Exception {
        return await("window.owapp.onEvent(", event);
    }

    private static JSONArray await(String function, String name) throws Exception {
        String prefix = "javascript:" + function;
        String[] found = new String[1];
        TestSupport.await(name, () -> {
            for (String script : scripts) {
                if (script.startsWith(prefix) && script.contains("\"" + name + "\"")) {
                    // Each script is used once, so a second wait for the same name needs a newer
                    // script.
                    scripts.remove(script);
                    found[0] = script;
                    return true;
                }
            }
            return false;
        });
        // Drops the prefix and the closing parenthesis, then brackets the arguments:
        // javascript:window.owapp.onEvent("UNIT","ON_CREATE",[7]) gives ["UNIT","ON_CREATE",[7]].
        return new JSONArray("[" + found[0].substring(prefix.length(), found[0].length() - 1) + "]");
    }
}
