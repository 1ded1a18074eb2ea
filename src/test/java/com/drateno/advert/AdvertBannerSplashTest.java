package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.TestSupport;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.analytics.util.PreferenceReader;
import com.drateno.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.Placeholder;

/**
 * Error feedback at start-up, banner rotation and splash order, against test-app-key: banner gdt
 * then toutiao every 30 s; splash ratios gdt 2.5, toutiao 1, uniplay 0.5; feedback on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertBannerSplashTest {

    /**
     * Returns the text of the tagged ad view's first child, or null when no ad is shown.
     */
    private static String shownLabel(Activity activity) {
        View ad = AdvertTestSupport.find(activity, Placeholder.AD_TAG);
        return ad == null ? null : ((TextView) ((ViewGroup) ad).getChildAt(0)).getText().toString();
    }

    private static long shownBanners() {
        return heard.stream().filter(h -> h.startsWith("banner shown")).count();
    }

    @Test
    public void feedbackBannerRotationAndSplashOrder() throws Exception {
        // errors collected in an earlier run are uploaded once at start-up, then cleared
        PreferenceReader.putString(RuntimeEnvironment.getApplication(), "Yodo1ErrorUpdataMsg",
                "[{\"target\":\"earlier-run\",\"step_id\":\"requestVideoAD\",\"type_id\":\"1000\"}]");
        Activity activity = AdvertTestSupport.startApp("test-app-key");
        TestSupport.await("the feedback upload", () -> StandInServer.received("api.example", "/feedback").size() == 1);
        JSONObject feedback = new JSONObject(StandInServer.received("api.example", "/feedback").get(0).body);
        assertEquals("earlier-run", feedback.getJSONObject("data").getJSONArray("error").getJSONObject(0).getString("target"));
        // String.valueOf turns a missing value into "null", so a removed entry also counts as
        // cleared.
        TestSupport.await("the cleared errors", () -> !String.valueOf(
                PreferenceReader.getString(activity, "Yodo1ErrorUpdataMsg")).contains("earlier-run"));

        // a banner, then the next one of the play list, re-sorted by ratio, after each 30 s cycle:
        // gdt (60) is under its share again after one show, toutiao (40) after two
        Yodo1Advert.ShowBanner(activity, new BannerCallback() {
            // The first word of the label names the channel that was shown.
            public void onBannerShow() { heard.add("banner shown " + shownLabel(activity).split(" ")[0]); }
            public void onBannerShowFailed(AdErrorCode code) { heard.add("banner failed " + code); }
            public void onBannerClicked() { heard.add("banner clicked"); }
            public void onBannerClosed() { heard.add("banner closed"); }
        });
        TestSupport.await("the gdt banner", () -> shownBanners() == 1);
        // Each cycle moves the clock 30 s and expects one more show, four in all. Cycle 1 taps the
        // third banner, so the click falls between the third and fourth shows.
        for (int cycle = 0; cycle < 3; cycle++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            final int expected = cycle + 2;
            TestSupport.await("the next banner", () -> shownBanners() == expected);
            if (cycle == 1) {
                AdvertTestSupport.tap(activity, false);
            }
        }
        assertEquals(Arrays.asList("banner shown GDT", "banner shown GDT", "banner shown Toutiao", "banner clicked",
                "banner shown GDT"), heard);
        Yodo1Advert.HideBanner(activity);
        // Once hidden, the banner stays gone through a further 30 s cycle, so rotation has
        // stopped.
        assertNull(shownLabel(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shownLabel(activity));

        // splash: channels under their share of the shown splashes first
        heard.clear();
        // Four splashes shown, all by the channel with ratio 2.5: it has 4/4 against a share of
        // 2.5/4, about 62%, so it sorts last. The other two have no shows and follow their ratios,
        // 1 before 0.5.
        PreferenceReader.putInt(activity, "Platform_SplashAdShowAllTimes", 4);
        PreferenceReader.putInt(activity, "gdt", 4);
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        SplashCallback splash = new SplashCallback() {
            public void onSplashShow() { heard.add("splash shown"); }
            public void onSplashShowFailed(AdErrorCode code) { heard.add("splash failed " + code); }
            public void onSplashClicked() { heard.add("splash clicked"); }
            public void onSplashClosed() { heard.add("splash closed"); }
        };
        assertTrue(Yodo1Advert.showSplash(launch, splash));
        TestSupport.await("the splash", () -> heard.contains("splash shown"));
        List<String> order = AdvertHelperAccess.splashPlayList();
        assertEquals(Arrays.asList("toutiao", "uniplay", "gdt"), order);
        assertTrue(shownLabel(launch).startsWith("Toutiao splash"));
        AdvertTestSupport.tap(launch, true);
        // The tap closes the splash without a click callback.
        assertEquals(Arrays.asList("splash shown", "splash closed"), heard);
        // The shown channel's count goes from 0 to 1, and the total goes from 4 to 5.
        assertEquals(1, PreferenceReader.getInt(launch, "toutiao"));
        assertEquals(5, PreferenceReader.getInt(launch, "Platform_SplashAdShowAllTimes"));

        // the list is rebuilt on the next launch, not appended to
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Yodo1Advert.showSplash(next, splash));
        // Three entries, not six, on the second launch.
        assertEquals(3, AdvertHelperAccess.splashPlayList().size());
        assertFalse(heard.contains("splash failed ADVERT_ERROR_LOADED_FAILED"));
    }
}
