package mobi.oneway.sdk.core;

import android.os.ConditionVariable;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.oneway.sdk.common.callback.CallbackResult;
import mobi.oneway.sdk.common.e.e;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.common.webview.OWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The running web app: the shared OWebView that holds it, with the bridge, and the config it came
 * from.
 * <p>
 * The bridge, as the page sees it:
 * <ul>
 * <li>the page calls the SDK through window.owbridge.handleInvocation(json), json being
 * {"class": "Kit", "method": "initComplete", "params": [...]} for a @WebViewExposed method of
 * mobi.oneway.sdk.port; it answers {"status": "OK" or an error name, "params": [...]};</li>
 * <li>the SDK calls the page with window.owapp.invoke(id, webClass, webMethod, params); the page
 * answers with window.owbridge.handleCallback(id, "OK" or "ERROR", paramsJson);</li>
 * <li>the SDK tells the page of events with window.owapp.onEvent(category, event, params).</li>
 * </ul>
 */
public class SdkContext {

    /** The name the bridge has in the page. */
    public static final String BRIDGE_NAME = "owbridge";

    /**
     * Volatile because it is set on the main thread and read from other threads, as sendEvent
     * does.
     */
    private static volatile SdkContext instance;

    private final OWebView webView;
    private final SdkConfig config;
    /**
     * Calls waiting for the page's answer, keyed by id. Each value holds the target, then the
     * method.
     */
    private final Map<String, Object[]> callbacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();

    private SdkContext(OWebView webView, SdkConfig config) {
        this.webView = webView;
        this.config = config;
    }

    /** The running web app, or null before it is created. */
    public static SdkContext getInstance() {
        return instance;
    }

    public OWebView getWebView() {
        return webView;
    }

    public SdkConfig getConfig() {
        return config;
    }

    /**
     * Creates the web view on the main thread, puts the bridge in it and loads the web app from the
     * cache folder; waits for that. The web app then tells Kit it is loaded and initialized.
     */
    public static void createWebApp(final SdkConfig config) throws Exception {
        final Exception[] failure = new Exception[1];
        final ConditionVariable created = new ConditionVariable();
        // The web view must be made on the main thread. Called from the main thread, this runs at
        // once, and the block below returns immediately.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OWebView webView = new OWebView(AppContext.getContext());
                    webView.addJavascriptInterface(new e(), BRIDGE_NAME);
                    // The instance is set before loading, so bridge calls made while the page
                    // loads find it.
                    instance = new SdkContext(webView, config);
                    webView.loadUrl("file://" + CacheDirectory.getWebAppPath());
                } catch (Exception ex) {
                    failure[0] = ex;
                } finally {
                    // The latch opens on failure too, so a throwing constructor never leaves the
                    // caller waiting forever.
                    created.open();
                }
            }
        });
        // This waits for creation and the start of loading, not for the page to finish.
        created.block();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    public void invokeWebMethod(String webClass, String webMethod, Method callback, Object... params) {
        invokeWebMethod(webClass, webMethod, null, callback, params);
    }

    /**
     * Calls a method of the web app; its answer runs callback (a method taking a CallbackResult) on
     * target, or statically when target is null.
     */
    public void invokeWebMethod(String webClass, String webMethod, Object target, Method callback, Object... params) {
        // Ids start at 1 and are unique within the process. The page hands the id back to
        // handleCallback.
        String id = String.valueOf(nextId.incrementAndGet());
        callbacks.put(id, new Object[]{target, callback});
        // quote escapes the id and names so they fit safely inside the script text.
        webView.evaluateJs("window.owapp.invoke(" + JSONObject.quote(id) + "," + JSONObject.quote(webClass) + ","
                + JSONObject.quote(webMethod) + "," + toJson(params) + ")");
    }

    /** The page's answer to invoke(id, ...). */
    public void handleCallback(String id, String status, String params) {
        // Removing the entry means each answer runs its callback once. A repeated or unknown id is
        // only logged.
        Object[] callback = callbacks.remove(id);
        if (callback == null) {
            Logger.warn("No web call waits for the answer " + id);
            return;
        }
        // The callback receives only the status. Its exceptions come wrapped by Method.invoke and
        // are logged, not passed to the page.
        try {
            ((Method) callback[1]).invoke(callback[0], CallbackResult.valueOf(status));
        } catch (Exception ex) {
            Logger.error("Callback " + id + " failed", ex);
        }
    }

    /** Sends an event to the web app; false when it is not running. */
    public static boolean sendEvent(Enum<?> category, Enum<?> event, Object... params) {
        SdkContext app = instance;
        if (app == null) {
            return false;
        }
        app.webView.evaluateJs("window.owapp.onEvent(" + JSONObject.quote(category.name()) + ","
                + JSONObject.quote(event.name()) + "," + toJson(params) + ")");
        return true;
    }

    /**
     * Same as sendEvent with no params.
     */
    public static boolean dispatchEvent(Enum<?> category, Enum<?> event) {
        return sendEvent(category, event);
    }

    static String toJson(Object[] params) {
        JSONArray array = new JSONArray();
        for (Object param : params) {
            // Throwables and enums go as their String.valueOf text. Other values go through
            // JSONObject.wrap.
            array.put(param instanceof Throwable || param instanceof Enum ? String.valueOf(param) : JSONObject.wrap(param));
        }
        return array.toString();
    }
}
