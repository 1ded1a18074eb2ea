package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Placeholder;

/**
 * Runs the example app under Robolectric against the stand-in server: taps the buttons named in
 * -Dtap (comma-separated), then plays the user's part on each ad (a tap on it, then its close, or
 * for a banner the wait for its next channel).
 * The app prints one line per callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRunner {

    private ExampleActivity activity;

    @Test
    public void run() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        waitFor(() -> Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
        System.out.println("app started; ads loaded");
        for (String tap : System.getProperty("tap", "interstitial,video").split(",")) {
            System.out.println("> tap " + tap);
            activity.getWindow().getDecorView().findViewWithTag(tap.trim()).performClick();
            if (waitFor(() -> ad() != null)) {
                System.out.println("> tap the ad");
                ad().performClick();
                settle();
                View close = ad().findViewWithTag(Placeholder.CLOSE_TAG);
                if (close != null) {
                    System.out.println("> close the ad");
                    close.performClick();
                } else {
                    System.out.println("> wait 30 s (a banner switching cycle)");
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                }
            }
            settle();
        }
    }

    private View ad() {
        return activity.getWindow().getDecorView().findViewWithTag(Placeholder.AD_TAG);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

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
