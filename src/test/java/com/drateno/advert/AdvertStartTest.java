package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.TestSupport;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertManager;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The aggregator's start-up, interstitial and rewarded video, against the stand-in config of
 * test-app-key: interstitial toutiao (no placement id, so it never loads), gdt, mintegral with a
 * 2 s interval; video gdt, mintegral, toutiao with empty ratios and caps.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertStartTest {

    @Test
    public void startUpInterstitialFallbackIntervalAndRewardedVideo() throws Exception {
        // startApp returns once the interstitial adapters exist, so the video adapters checked
        // next must already be in place by then.
        Activity activity = AdvertTestSupport.startApp("test-app-key");
        assertEquals(new HashSet<>(Arrays.asList("toutiao", "gdt", "mintegral")),
                AdvertManager.getInstance().getAdverts(AdvertType.Interstitial).keySet());
        assertEquals(new HashSet<>(Arrays.asList("toutiao", "gdt", "mintegral")),
                AdvertManager.getInstance().getAdverts(AdvertType.Video).keySet());
        // Both kinds must be loaded before anything is shown; showing earlier would fall through
        // the play list for the wrong reason.
        TestSupport.await("the preloads", () -> Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));

        // toutiao, first in the play list, has nothing loaded: gdt shows instead
        assertTrue(Yodo1Advert.showInterstitial(activity, AdvertTestSupport.INTERSTITIAL));
        TestSupport.await("the interstitial", () -> heard.contains("interstitial shown"));
        // The click goes first and the close second, which gives the order of shown, clicked,
        // closed asserted below.
        AdvertTestSupport.tap(activity, false);
        AdvertTestSupport.tap(activity, true);
        assertEquals(Arrays.asList("interstitial shown", "interstitial clicked", "interstitial closed"), heard);

        // inside the 2 s interval the next one is refused
        heard.clear();
        // This runs straight after the close, well inside the 2 s interval, so the show is refused
        // with no wait.
        assertFalse(Yodo1Advert.showInterstitial(activity, AdvertTestSupport.INTERSTITIAL));
        assertEquals(Arrays.asList("interstitial failed ADVERT_ERROR_MISS_INTERVAL"), heard);

        // a rewarded video closed after the reward
        heard.clear();
        assertTrue(Yodo1Advert.showVideo(activity, AdvertTestSupport.VIDEO));
        TestSupport.await("the video", () -> heard.contains("video shown"));
        AdvertTestSupport.tap(activity, true);
        // The sleep lets background work post its results. The idle then runs main-looper tasks
        // due within 600 ms, before the close line is checked.
        Thread.sleep(100);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(Arrays.asList("video shown", "video closed rewarded=true"), heard);

        // a shown gdt video is not ready until reloaded; toutiao reports a reload once it is ready
        AdvertCallback quiet = new AdvertCallback() {
            public void onEvent(int event, String advertCode) { }
            public void onError(int code, String message, String advertCode) { }
        };
        VideoAdvert gdt = (VideoAdvert) AdvertManager.getInstance().getAdverts(AdvertType.Video).get("gdt");
        VideoAdvert toutiao = (VideoAdvert) AdvertManager.getInstance().getAdverts(AdvertType.Video).get("toutiao");
        // Both must be loaded first; a show on an unloaded adapter would test nothing.
        TestSupport.await("the gdt and toutiao videos", () -> gdt.videoAdvertIsLoaded(activity) && toutiao.videoAdvertIsLoaded(activity));
        gdt.showVideoAdvert(activity, quiet);
        assertFalse(gdt.videoAdvertIsLoaded(activity));
        AdvertTestSupport.tap(activity, true);
        toutiao.showVideoAdvert(activity, quiet);
        AdvertTestSupport.tap(activity, true);
        List<Boolean> readyOnSuccess = new CopyOnWriteArrayList<>();
        // The callback records readiness at the moment of success, so a success reported before
        // the video is loaded is caught as false.
        toutiao.reloadVideoAdvert(activity, new ReloadCallback() {
            public void onReloadSuccess(String advertCode) { readyOnSuccess.add(toutiao.videoAdvertIsLoaded(activity)); }
            public void onReloadFailed(int code, int subCode, String message, String advertCode) { }
        });
        TestSupport.await("the toutiao reload", () -> !readyOnSuccess.isEmpty());
        assertEquals(Arrays.asList(true), readyOnSuccess);

        // destroyed, then made again in the same process: the flush and the next uploads go out
        StandInServer.clearReceived();
        // Destroying the SDK sends the pending analytics at once; the server record was cleared
        // just before, so any hit comes from this flush.
        Yodo1Advert.onDestroy(activity);
        TestSupport.await("the flush", () -> !StandInServer.received("api.analytics.example", "/").isEmpty());
        StandInServer.clearReceived();
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(again, "test-app-key");
        Yodo1Advert.onResume(again);
        // Two seconds of main-looper time lets the recreated SDK's scheduled upload come due.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TestSupport.await("the upload", () -> !StandInServer.received("api.analytics.example", "/").isEmpty());
    }
}
