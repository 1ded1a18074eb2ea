package mobi.oneway.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import mobi.oneway.sdk.common.support.FileUtils;
import mobi.oneway.sdk.common.webview.LoadStateView;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.CacheDirectory;
import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Unit;
import mobi.oneway.sdk.splash.SplashManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the oneway web app does through the SDK once it runs: the splash, the ad screen, HTTP
 * requests and APK downloads. The SDK starts once for all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebAppPage.class)
public class OnewayPortsTest {
    private Activity activity;

    @Before
    public void startSdk() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the screen in front, as showing an ad from it would set
        AppContext.setActivity(activity);
        // The SDK's state outlives each test here, so configure and the page's start-up run only
        // for the first test.
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(activity, "ports-publish");
            WebAppPage.start();
        }
    }

    @Test
    public void splashShownInItsContainerThenFinished() throws Exception {
        // Callbacks fill the list while the await below reads it, so it is a thread-safe list.
        List<String> heard = new CopyOnWriteArrayList<>();
        OWSplashAdListener listener = new OWSplashAdListener() {
            public void onAdShow() { heard.add("show"); }
            public void onAdClick() { heard.add("click"); }
            public void onAdFinish() { heard.add("finish"); }
            public void onAdError(OnewaySdkError error, String message) { heard.add(error + " " + message); }
        };
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        OWSplashAd.show(container, listener);
        // The page must answer fetchAd. The SDK's own web view is then the splash, placed in the
        // container.
        assertEquals("splash-placement", WebAppPage.answer("fetchAd").getString(0));
        assertEquals(container, SdkContext.getInstance().getWebView().getParent());
        assertTrue(SplashManager.isViewShown());
        WebAppPage.call("Placement", "show", "splash-placement", "s1");
        WebAppPage.call("Placement", "click", "splash-placement", "s1");
        WebAppPage.call("Placement", "close", "splash-placement", "s1", "COMPLETED");
        // The three entries are show, click and finish. An error would make a fourth.
        TestSupport.await("the finish", () -> heard.size() == 3);
        // Finishing takes the web view back out of the container.
        assertEquals(0, container.getChildCount());

        // unanswered: the timeout reports once and the web app is told the splash is gone
        OWSplashAd.show(container, listener, 1000);
        // fetchAd is answered but no show follows, so only the 1000 ms timeout can end the splash.
        WebAppPage.answer("fetchAd");
        // Moves the main looper's clock 1 s, reaching the 1000 ms timeout given above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The timeout adds exactly one error after the earlier three.
        assertEquals("[show, click, finish, SHOW_ERROR timeout]", heard.toString());
        WebAppPage.event("ON_SPLASH_REMOVED");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adScreenTellsTheWebAppItsLifecycle() throws Exception {
        // Only keys listed in keyEvents reach the page. The views list asks for the web view and a
        // video player.
        JSONObject open = new JSONObject().put("activityId", 3).put("keyEvents", new JSONArray().put(KeyEvent.KEYCODE_BACK))
                .put("views", new JSONArray().put("webview").put("videoplayer"));
        WebAppPage.call("Unit", "open", open);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The screen is only created here, so ON_CREATE is checked before start and resume.
        ActivityController<AdShowActivity> screen = Robolectric.buildActivity(AdShowActivity.class, intent).create();
        assertEquals("[3]", WebAppPage.event("ON_CREATE").getString(2));
        // The player view exists from creation because the views list names videoplayer.
        assertNotNull(Player.getVideoPlayerView());
        screen.start().resume();
        WebAppPage.event("ON_START");
        WebAppPage.event("ON_RESUME");
        assertTrue(Player.play());
        // Back is in keyEvents, so the page gets KEY_DOWN with key code 4.
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(KeyEvent.KEYCODE_BACK, WebAppPage.event("KEY_DOWN").getJSONArray(2).getInt(0));
        assertEquals(screen.get(), Unit.getAdShowActivity());
        WebAppPage.call("Unit", "close");
        TestSupport.await("the closed screen", () -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Each lifecycle step reaches the page in order, and each event waits for its own script.
        WebAppPage.event("ON_PAUSE");
        WebAppPage.event("ON_STOP");
        WebAppPage.event("ON_DESTROY");
        // Destroying the screen drops both the player view and the screen reference.
        assertNull(Player.getVideoPlayerView());
        assertNull(Unit.getAdShowActivity());
    }

    @Test
    public void webAppReadsFilesOfTheSdkCacheOnly() throws Exception {
        // The page may read only under CacheDirectory.getCacheDir. A file of the same name in the
        // files dir is refused.
        File inside = new File(CacheDirectory.getCacheDir(), "note.txt");
        FileUtils.writeString(inside, "inside");
        File outside = new File(activity.getFilesDir(), "note.txt");
        FileUtils.writeString(outside, "outside");
        assertEquals("inside", WebAppPage.call("Kit", "readFile", inside.getPath()).getJSONArray("params").getString(0));
        // The refusal comes back as the exception's text in params, not as a failed call.
        assertTrue(WebAppPage.call("Kit", "readFile", outside.getPath()).getJSONArray("params").getString(0)
                .startsWith("java.lang.SecurityException"));
    }

    /**
     * Finds the LoadStateView that OWebView adds as a child, and fails the test if there is none.
     */
    private static View stateView(OWebView webView) {
        for (int i = 0; i < webView.getChildCount(); i++) {
            if (webView.getChildAt(i) instanceof LoadStateView) {
                return webView.getChildAt(i);
            }
        }
        throw new AssertionError("no load state view");
    }

    @Test
    public void failedPageIsCoveredUntilALoadSucceeds() {
        OWebView webView = new OWebView(activity);
        activity.setContentView(webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View state = stateView(webView);
        String url = "https://ads.lumen.example/landing";
        // An error uncovers the overlay.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", url);
        assertEquals(View.VISIBLE, state.getVisibility());
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        // A finished load hides the overlay again.
        assertEquals(View.GONE, state.getVisibility());
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", url);
        assertEquals(View.VISIBLE, state.getVisibility());

        // With the progress bar turned off, a finished load still hides the overlay.
        webView.setNeedProgressBar(false);
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, state.getVisibility());
    }

    private static SslError untrusted(String url) {
        // The certificate's fields are arbitrary. Only the URL's host matters to the choice.
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("ads", "ca", "", ""), url);
    }

    @Test
    public void certificateChoiceHoldsForItsHostOnly() {
        OWebView webView = new OWebView(activity);
        activity.setContentView(webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        List<String> answers = new ArrayList<>();
        // Records the SDK's answer to each error in order.
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answers.add("proceed"); }
            public void cancel() { answers.add("cancel"); }
        };
        client.onReceivedSslError(webView, handler, untrusted("https://a.lumen.example/one"));
        // The first error on host a asks through a dialog, and accepting it holds for that host.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second URL on the same host proceeds without a dialog.
        client.onReceivedSslError(webView, handler, untrusted("https://a.lumen.example/two"));
        assertEquals("[proceed, proceed]", answers.toString());

        // A new host asks again, so nothing is answered until its dialog is used.
        client.onReceivedSslError(webView, handler, untrusted("https://b.lumen.example/"));
        assertEquals("[proceed, proceed]", answers.toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing cancels only this error on host b.
        assertEquals("[proceed, proceed, cancel]", answers.toString());
    }

    @Test
    public void httpGetAnsweredAsAnEvent() throws Exception {
        String url = "https://ads.lumen.example/webview/2.3.1/release/config.json?publishId=p";
        // The call only echoes the request id. The response arrives later as a COMPLETE event.
        JSONObject answer = WebAppPage.call("Http", "get", "req-1", url, new JSONArray(), 2000, 2000);
        assertEquals("{\"status\":\"OK\",\"params\":[\"req-1\"]}", answer.toString());
        // COMPLETE params hold the request id at 0, the body at 2 and the status code at 3.
        JSONArray complete = WebAppPage.event("COMPLETE").getJSONArray(2);
        assertEquals("req-1", complete.getString(0));
        assertEquals(200, complete.getInt(3));
        // The fetched config names the web app's page.
        assertTrue(new JSONObject(complete.getString(2)).getString("url").endsWith("webapp.html"));
    }

    @Test
    public void apkDownloadedThroughOkDownloadOnceConfirmed() throws Exception {
        JSONObject download = new JSONObject().put("apkUrl", "https://ads.lumen.example/apk/game.apk")
                .put("apkFileName", "game.apk").put("isNeedConfirm", true).put("dm", 1).put("threads", 2)
                .put("sessionId", "session-1").put("campaignId", "campaign-1");
        // isNeedConfirm makes the SDK ask first. The download starts only after the positive
        // button.
        assertEquals("OK", WebAppPage.call("Intent", "launchDownloader", download).getString("status"));
        WebAppPage.event("DOWNLOAD_CONFIRM_SHOWN");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebAppPage.event("DOWNLOAD_CONFIRM_CLOSED");
        // DOWNLOAD_APK_START gives back the session and campaign ids.
        assertEquals("[\"session-1\",\"campaign-1\"]", WebAppPage.event("DOWNLOAD_APK_START").getJSONArray(2).toString());
        JSONArray finish = WebAppPage.event("DOWNLOAD_APK_FINISH").getJSONArray(2);
        // Index 2 of the finish params is the saved file's path. 256 KiB is the whole APK.
        assertEquals(256 * 1024, new File(finish.getString(2)).length());
    }
}
