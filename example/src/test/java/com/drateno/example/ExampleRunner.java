package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.altavel.adsdk.InterstitialAdActivity;
import com.altavel.adsdk.JavaScriptInterface;
import com.altavel.adsdk.WZAdWebView;
import com.drateno.TestSupport;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertManager;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.advert.unity.UnityYodo1SDK;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.Placeholder;

/**
 * Runs the example app under Robolectric against the stand-in server: taps the buttons named in
 * -Dtap (comma-separated), then plays the user's part on each ad (a tap on it, then its close, or
 * for a banner the wait for its next channel).
 * It plays the web view's part too: the uniplay ad pages load and are clicked as their HTML would.
 * The app prints one line per callback. With -Dunity=true, a Unity game's part is played instead
 * of the app's: the game's calls go through the Unity bridge, and each message sent back to the
 * game is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRunner {

    private Activity activity;

    @Test
    public void run() throws Exception {
        // Started first, so the server is up before the activity's onCreate calls initSDK.
        StandInServer.start();
        // the device's part: a Wi-Fi network, and the phone permission the app was granted
        TestSupport.onWifi(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // True only when the system property unity is "true"; absent means the app's part is
        // played.
        boolean unity = Boolean.getBoolean("unity");
        if (unity) {
            // a Unity game's part: its player activity, and the calls its C# makes
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            UnityYodo1SDK.initSDK(activity, ExampleActivity.APP_KEY);
            UnityYodo1SDK.onResume();
        } else {
            activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        }
        // The result is not checked: after about 5 s the taps go ahead whether or not the ads
        // loaded.
        waitFor(() -> pagesLoaded() && Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
        System.out.println("app started; ads loaded");
        for (String tap : System.getProperty("tap", "interstitial,video").split(",")) {
            System.out.println("> tap " + tap);
            // An interstitial reloaded after the last tap has a new web view, which needs its own
            // page-finished report.
            pagesLoaded();
            if (unity) {
                unityCall(tap.trim());
            } else {
                activity.getWindow().getDecorView().findViewWithTag(tap.trim()).performClick();
            }
            // Takes the intent off the queue; null when the tap started no screen.
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(InterstitialAdActivity.class.getName())) {
                // a uniplay interstitial: its own screen, with the ad page in a web view
                ActivityController<InterstitialAdActivity> screen =
                        Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
                WZAdWebView page = (WZAdWebView) TestSupport.find(screen.get().getWindow().getDecorView(), WZAdWebView.class);
                System.out.println("> tap the ad (the page calls wzad.adWebClick)");
                JavaScriptInterface bridge = ReflectionHelpers.getField(page, "jsAgent");
                // The click URLs go to the bridge joined by "@@", e.g. "u1@@u2".
                bridge.adWebClick(String.join("@@", page.ad.click));
                settle();
                System.out.println("> close the ad");
                ((View) ReflectionHelpers.getField(screen.get(), "closeButton")).performClick();
                // The screen is taken through destroy so its teardown runs before the next tap.
                screen.pause().stop().destroy();
            } else if (!tap.startsWith("hide") && !tap.startsWith("remove") && waitFor(() -> ad() != null)) {
                System.out.println("> tap the ad");
                ad().performClick();
                settle();
                // A placeholder with a close view is closed; one without it is treated as a banner
                // and left up.
                View close = ad().findViewWithTag(Placeholder.CLOSE_TAG);
                if (close != null) {
                    System.out.println("> close the ad");
                    close.performClick();
                } else {
                    System.out.println("> wait 30 s (a banner switching cycle)");
                    // idleFor moves the main looper's clock on 30 s and runs what falls due,
                    // without real waiting.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                }
            }
            settle();
        }
    }

    /**
     * An unknown tap makes no bridge call and only prints a line.
     */
    private static void unityCall(String tap) {
        switch (tap) {
            case "interstitial": UnityYodo1Advertising.showInterstitial("AdManager", "OnAdResult"); break;
            case "video": UnityYodo1Advertising.showVideo("AdManager", "OnAdResult"); break;
            case "banner": UnityYodo1Advertising.ShowBanner("AdManager", "OnAdResult"); break;
            case "hidebanner": UnityYodo1Advertising.HideBanner(); break;
            case "native": UnityYodo1Advertising.showNativeAd("AdManager", 0, 600, 720, 400, "OnAdResult"); break;
            case "removenative": UnityYodo1Advertising.removeNativeAd(); break;
            default: System.out.println("no Unity call for " + tap);
        }
    }

    /**
     * The web view's part for the uniplay interstitial, whose page nothing shows until it is
     * loaded: reports its page finished. True once no page waits.
     */
    private static boolean pagesLoaded() {
        // True when there is no uniplay interstitial at all; false while one exists but its web
        // view is not there yet.
        Object uniplay = AdvertManager.getInstance().getAdverts(AdvertType.Interstitial).get("uniplay");
        Object interstitialAd = uniplay == null ? null : ReflectionHelpers.getField(uniplay, "interstitialAd");
        WebView page = interstitialAd == null ? null : ReflectionHelpers.getField(interstitialAd, "frontWebView");
        if (page == null) {
            return uniplay == null;
        }
        // Each web view is reported once; the list is static and never cleared, so it keeps every
        // page of the run.
        if (!loadedPages.contains(page)) {
            loadedPages.add(page);
            shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        }
        return true;
    }

    private static final java.util.List<WebView> loadedPages = new java.util.ArrayList<>();

    /** The newest placeholder ad on screen. */
    private View ad() {
        return newest(activity.getWindow().getDecorView());
    }

    /**
     * Children are searched last to first, depth first, so the most recently added match wins; a
     * group itself counts only when none of its children match.
     */
    private static View newest(View view) {
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = newest(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return Placeholder.AD_TAG.equals(view.getTag()) ? view : null;
    }

    /**
     * One second of main-looper time, enough for posted and short delayed work to run.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sleeps between idles so work on other threads, such as replies from the server, can finish;
     * gives up after 200 tries, about 5 s.
     */
    private boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
