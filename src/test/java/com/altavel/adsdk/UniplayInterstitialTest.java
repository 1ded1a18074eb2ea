package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The uniplay interstitial: loaded, shown in InterstitialAdActivity, closed.
 */
@RunWith(RobolectricTestRunner.class)
public class UniplayInterstitialTest {

    /**
     * The listener adds to this list and the test's polling loop reads it, so a copy-on-write list
     * lets reads and writes overlap without a lock.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void interstitialLoadedShownAndClosedWithEachCallbackOnce() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(activity, "demointerst");
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReady() { heard.add("ready"); }
            public void onInterstitialAdShow() { heard.add("shown"); }
            public void onInterstitialAdClick() { heard.add("clicked"); }
            public void onInterstitialAdFailed(String error) { heard.add("failed " + error); }
            public void onInterstitialAdClose() { heard.add("closed"); }
        });
        ad.loadInterstitialAd();
        // The ad's web view is created only after the load request completes, so the test waits
        // until it exists before acting as that web view.
        TestSupport.await("the ad page", () -> ad.frontWebView != null);
        // the web view's part: the page has loaded
        shadowOf(ad.frontWebView).getWebViewClient().onPageFinished(ad.frontWebView, "about:blank");
        // The ad counts as ready only once its page has finished loading.
        assertTrue(ad.isInterstitialAdReady());

        ad.showInterstitialAd(activity);
        // Robolectric only records a started activity, so the test builds the interstitial screen
        // from the recorded intent.
        Intent shown = shadowOf(app).getNextStartedActivity();
        ActivityController<InterstitialAdActivity> screen =
                Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup();
        // The web view made during loading must now sit in the interstitial screen's window.
        assertSame(screen.get().getWindow().getDecorView(), ad.frontWebView.getRootView());
        // a tap opens the landing page, which redirects once: one click report
        WebViewClient client = shadowOf(ad.frontWebView).getWebViewClient();
        // Two page starts in a row act as one redirect. The sleep gives any second click report
        // time to arrive, so the count of 1 shows the redirect was not counted again.
        client.onPageStarted(ad.frontWebView, "http://api.adsdk.example/landing", null);
        client.onPageStarted(ad.frontWebView, "http://api.adsdk.example/landing/next", null);
        TestSupport.await("the click report", () -> !StandInServer.received("api.adsdk.example", "/track/click").isEmpty());
        Thread.sleep(300);
        assertEquals(1, StandInServer.received("api.adsdk.example", "/track/click").size());
        screen.get().closeButton.performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The tracked click does not reach onInterstitialAdClick, so the list has no "clicked".
        assertEquals(Arrays.asList("ready", "shown", "closed"), heard);
        // The impression report may arrive after the close, so it is awaited, and exactly one is
        // expected.
        TestSupport.await("the impression", () ->
                StandInServer.received("api.adsdk.example", "/track/imp").size() == 1);
    }
}
