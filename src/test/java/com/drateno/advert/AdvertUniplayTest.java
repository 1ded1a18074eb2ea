package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.altavel.adsdk.InterstitialAdActivity;
import com.drateno.TestSupport;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertManager;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The aggregator's uniplay channel, against uniplay-app-key, whose interstitial play list is
 * uniplay alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertUniplayTest {

    @Test
    public void interstitialShownThroughTheUniplayChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission and a Wi-Fi connection are set before start-up, ahead of the
        // channel's first load.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = AdvertTestSupport.startApp("uniplay-app-key");
        Object uniplay = AdvertManager.getInstance().getAdverts(AdvertType.Interstitial).get("uniplay");
        // These fields are reached by name through reflection; renaming them in the channel breaks
        // this test at run time.
        Object interstitialAd = ReflectionHelpers.getField(uniplay, "interstitialAd");
        TestSupport.await("the uniplay page", () -> ReflectionHelpers.getField(interstitialAd, "frontWebView") != null);
        WebView page = ReflectionHelpers.getField(interstitialAd, "frontWebView");
        // the web view's part: the page has loaded
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertTrue(Yodo1Advert.interstitialIsReady(activity));

        assertTrue(Yodo1Advert.showInterstitial(activity, AdvertTestSupport.INTERSTITIAL));
        // Robolectric only records started activities, so the ad screen is built from the intent
        // the show started.
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ((View) ReflectionHelpers.getField(screen.get(), "closeButton")).performClick();
        // The screen is closed by its button and then torn down; no click is made, so no clicked
        // line is expected.
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("interstitial shown", "interstitial closed"), heard);

        // a load that fails offline leaves the next reload free to try again
        InterstitialAdvert adapter = (InterstitialAdvert) uniplay;
        List<String> failures = new CopyOnWriteArrayList<>();
        ReloadCallback reload = new ReloadCallback() {
            public void onReloadSuccess(String advertCode) { }
            public void onReloadFailed(int code, int subCode, String message, String advertCode) { failures.add(message); }
        };
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the next load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        adapter.reloadInterstitialAdvert(activity, reload);
        // 61 s of looper time runs any work scheduled up to a minute ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestSupport.await("the offline failure", () -> failures.contains("Network Error"));
        // The failure count and the request count are taken before going back online. The next
        // load shows up as a rise in either.
        int failed = failures.size();
        int asked = StandInServer.received("api.adsdk.example", "/phone/get.php").size();
        TestSupport.onWifi(app);
        adapter.reloadInterstitialAdvert(activity, reload);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Either a new failure or a new request proves the earlier failure did not block this
        // reload.
        TestSupport.await("another load", () -> failures.size() > failed
                || StandInServer.received("api.adsdk.example", "/phone/get.php").size() > asked);
    }
}
