package mobi.oneway.sdk;

import static com.drateno.advert.AdvertTestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drateno.TestSupport;
import com.drateno.advert.AdvertTestSupport;
import com.drateno.advert.open.Yodo1Advert;

import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.init.WebViewInitializer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/**
 * The oneway SDK started by the aggregator (oneway-app-key plays only oneway): the web app is
 * loaded and initialized, its rewarded placement made ready, shown in the ad screen and closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebAppPage.class)
public class OnewayAdvertTest {

    @Test
    public void rewardedVideoShownThroughTheOnewayChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and Wi-Fi are set before startApp, which starts the SDK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = AdvertTestSupport.startApp("oneway-app-key");
        assertTrue(OnewaySdk.isConfigured());
        TestSupport.await("the web app", () -> SdkContext.getInstance() != null);
        // The web app is loaded but counts as initialised only after WebAppPage.start plays the
        // page's start-up.
        assertFalse(WebViewInitializer.isInitialized());
        WebAppPage.start();
        assertTrue(WebViewInitializer.isInitialized());

        // both channels ask for their placement's ad; the page readies the rewarded one only
        JSONArray first = WebAppPage.answer("initAd"), second = WebAppPage.answer("initAd");
        // The two requests come in either order. Types 1 and 2 sum to 3, and the request with type
        // 1 names the rewarded placement.
        assertEquals(3, first.getInt(0) + second.getInt(0));
        assertEquals("rewarded-placement", (first.getInt(0) == 1 ? first : second).getJSONArray(1).getString(0));
        // The ad is not ready until the page sets its placement's state.
        assertFalse(Yodo1Advert.videoIsReady(activity));
        WebAppPage.call("Placement", "setState", "rewarded-placement", "READY");
        TestSupport.await("the rewarded ad", () -> Yodo1Advert.videoIsReady(activity));
        // Only the rewarded placement was readied, so the interstitial stays unready.
        assertFalse(OWInterstitialAd.isReady());

        assertTrue(Yodo1Advert.showVideo(activity, AdvertTestSupport.VIDEO));
        JSONArray show = WebAppPage.answer("show");
        assertEquals("rewarded-placement", show.getString(0));
        // Index 2 of the show parameters is the record id that the page's later show, finish and
        // close calls must carry.
        String recordId = show.getString(2);
        WebAppPage.call("Unit", "open", new JSONObject().put("activityId", 7).put("views", new JSONArray().put("webview")));
        // Unit.open starts the ad screen. Robolectric only records the intent, so the screen is
        // built from it by hand.
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActivityController<AdShowActivity> screen = Robolectric.buildActivity(AdShowActivity.class, open).setup();
        // ON_CREATE carries the activity id 7 given to Unit.open.
        assertEquals(Arrays.asList("UNIT", "ON_CREATE", new JSONArray().put(7).toString()), parts(WebAppPage.event("ON_CREATE")));
        // The SDK's web view, inside one wrapper, goes straight into the ad screen's content.
        assertEquals(SdkContext.getInstance().getWebView().getParent().getParent(), screen.get().getWindow().getDecorView()
                .findViewById(android.R.id.content));
        WebAppPage.call("Placement", "show", "rewarded-placement", recordId);
        WebAppPage.call("Placement", "finish", "rewarded-placement", recordId, "COMPLETED", "");
        WebAppPage.call("Placement", "close", "rewarded-placement", recordId, "COMPLETED");
        assertEquals("OK", WebAppPage.call("Unit", "close").getString("status"));
        TestSupport.await("the closed screen", () -> screen.get().isFinishing());
        // Robolectric does not run the rest of the lifecycle after finish, so it is driven here.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the aggregator's wait for a finish
        // A COMPLETED close gives the reward.
        assertEquals(Arrays.asList("video shown", "video closed rewarded=true"), heard);

        // a skipped video closes without the reward
        heard.clear();
        // The placement must be readied again before a second show.
        WebAppPage.call("Placement", "setState", "rewarded-placement", "READY");
        TestSupport.await("the rewarded ad again", () -> Yodo1Advert.videoIsReady(activity));
        assertTrue(Yodo1Advert.showVideo(activity, AdvertTestSupport.VIDEO));
        String skipped = WebAppPage.answer("show").getString(2);
        WebAppPage.call("Placement", "show", "rewarded-placement", skipped);
        WebAppPage.call("Placement", "finish", "rewarded-placement", skipped, "SKIPPED", "");
        WebAppPage.call("Placement", "close", "rewarded-placement", skipped, "SKIPPED");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A SKIPPED finish and close give no reward.
        assertEquals(Arrays.asList("video shown", "video closed rewarded=false"), heard);
    }

    /**
     * Turns [category, event, params] into three strings, so the params array compares by its
     * text.
     */
    private static java.util.List<String> parts(JSONArray event) throws Exception {
        return Arrays.asList(event.getString(0), event.getString(1), event.getJSONArray(2).toString());
    }
}
