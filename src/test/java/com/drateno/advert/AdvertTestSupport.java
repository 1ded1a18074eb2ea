package com.drateno.advert;

import android.app.Activity;
import android.view.View;

import com.drateno.TestSupport;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertManager;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Placeholder;

/**
 * Starts the SDK as a host app does, and plays the user's part on the placeholder ads.
 */
public final class AdvertTestSupport {

    /** The callbacks heard, one line each. */
    public static final List<String> heard = new CopyOnWriteArrayList<>();

    public static Activity startApp(String appKey) throws Exception {
        StandInServer.start();
        Yodo1Advert.createApp(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, appKey);
        Yodo1Advert.onResume(activity);
        TestSupport.await("the interstitial adapters", () ->
                !AdvertManager.getInstance().getAdverts(AdvertType.Interstitial).isEmpty());
        return activity;
    }

    /** Taps the shown placeholder ad (its Close button when close is true). */
    public static void tap(Activity activity, boolean close) throws InterruptedException {
        // The ad view can be attached after the show call returns, so it is polled for. find
        // returns null until then.
        TestSupport.await("a placeholder ad", () -> find(activity, Placeholder.AD_TAG) != null);
        View ad = find(activity, Placeholder.AD_TAG);
        (close ? ad.findViewWithTag(Placeholder.CLOSE_TAG) : ad).performClick();
        // The condition is already true, so this returns at its first check.
        TestSupport.await("nothing", () -> true);
    }

    public static View find(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Every callback appends to the shared heard list. Tests clear it between steps so their
     * assertions see only their own lines.
     */
    public static final InterstitialCallback INTERSTITIAL = new InterstitialCallback() {
        public void onInterstitialShowSucceeded() { heard.add("interstitial shown"); }
        public void onInterstitialShowFailed(AdErrorCode code) { heard.add("interstitial failed " + code); }
        public void onInterstitialClicked() { heard.add("interstitial clicked"); }
        public void onInterstitialClosed() { heard.add("interstitial closed"); }
    };

    public static final VideoCallback VIDEO = new VideoCallback() {
        public void onVideoShow() { heard.add("video shown"); }
        public void onVideoShowFailed(AdErrorCode code) { heard.add("video failed " + code); }
        public void onVideoClicked() { heard.add("video clicked"); }
        public void onVideoClosed(boolean rewarded) { heard.add("video closed rewarded=" + rewarded); }
    };
}
