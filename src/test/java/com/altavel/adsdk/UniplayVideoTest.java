package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.imagecache.AsyncImageLoader;
import com.altavel.adsdk.imp.OnVideoAdStateListener;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.video.TrackingVideoView;
import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uniplay video ads: loaded and cached, played in InterstitialAdActivity's video mode (the test
 * plays the media player's part), and the per-appid form with its own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UniplayVideoTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * The number of tracker requests of one kind that the server received.
     */
    private static int tracked(String kind) {
        return StandInServer.received("api.mediaserver.example", "/track/" + kind).size();
    }

    @Test
    public void endCardImageLoadedWithoutTheFileCacheAndReadAgainOnceItsMemoryIsCleared() throws Exception {
        StandInServer.start();
        AsyncImageLoader loader = AsyncImageLoader.getInstance().init(RuntimeEnvironment.getApplication());
        String url = "https://api.mediaserver.example/files/endcard.png";
        List<Bitmap> loaded = new CopyOnWriteArrayList<>();
        // File caching is switched on only after this download, yet the file copy must already
        // exist for the read below.
        loader.downloadImage(url, (bitmap, imageUrl) -> loaded.add(bitmap));
        TestSupport.await("the image", () -> !loaded.isEmpty());
        assertNotNull(loaded.get(0));

        // the collector's part: the memory copy is cleared, the file copy is read
        loader.setCache2File(true);
        // sImageCache is private and static, so it is reached by reflection. A soft reference
        // holding null looks the same as one the collector has cleared, so getBitmapFromMemory has
        // to fall back to the file.
        ReflectionHelpers.<Map<String, SoftReference<Bitmap>>>getStaticField(AsyncImageLoader.class, "sImageCache")
                .put(url, new SoftReference<Bitmap>(null));
        assertNotNull(loader.getBitmapFromMemory(url));
    }

    @Test
    public void videoCachedPlayedToTheEndAndKeyedVideoToItsOwnListener() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.onWifi(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAd video = VideoAd.getInstance().init(activity, "demovideo", new VideoAdListener() {
            public void onVideoAdReady() { heard.add("ready"); }
            public void onVideoAdFailed(String error) { heard.add("failed " + error); }
            public void onVideoAdStart() { heard.add("start"); }
            public void onVideoAdProgress(int position, int duration) { heard.add("progress " + position); }
            public void onVideoAdComplete() { heard.add("complete"); }
            public void onVideoAdClose() { heard.add("close"); }
        });
        video.loadVideoAd();
        TestSupport.await("the cached video", video::isVideoReady);
        String vurl = "https://api.mediaserver.example/files/video-demovideo.mp4";
        // The cached file is named by the MD5 of the video URL, inside DL_PATH.
        assertTrue(new File(gdService.DL_PATH + MD5.getMD5(vurl)).isFile());

        video.playVideoAd();
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TrackingVideoView player = (TrackingVideoView) TestSupport.find(screen.get().getWindow().getDecorView(), TrackingVideoView.class);
        ShadowVideoView media = shadowOf(player);
        // The player plays the cached file, not the URL.
        assertEquals(gdService.DL_PATH + MD5.getMD5(vurl), media.getVideoPath());
        // the media player's part: prepared, at 5 s, at the end
        media.getOnPreparedListener().onPrepared(new MediaPlayer());
        // Seeking to 5000 ms fires the 5 s tracker and the "progress 5" callback.
        player.seekTo(5000);
        TestSupport.await("the 5 s tracker", () -> tracked("pt5") == 1);
        // paused and started again, the player keeps its video
        player.pause();
        assertEquals(ShadowVideoView.PAUSE, media.getCurrentVideoState());
        player.start();
        media.getOnCompletionListener().onCompletion(new MediaPlayer());
        // The completion callbacks are posted to the main looper, so it is idled before the close.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) screen.get().closeButton).performClick();
        screen.pause().stop().destroy();
        // Each tracker is sent exactly once over the whole playback.
        TestSupport.await("the trackers", () -> tracked("vs") == 1 && tracked("vc") == 1 && tracked("imp") == 1
                && tracked("lpgclose") == 1);
        // How many progress callbacks arrive depends on timing, so only the 5 s one is kept for
        // the check.
        heard.removeIf(h -> h.startsWith("progress") && !h.equals("progress 5"));
        assertEquals(Arrays.asList("ready", "start", "progress 5", "complete", "close"), heard);

        // a keyed video: its refusal and its ad go to the keyed listener alone
        heard.clear();
        video.setOnVideoAdStateListener(new OnVideoAdStateListener() {
            public void onVideoAdReadySuccess(String appid) { heard.add("keyed ready " + appid); }
            public void onVideoAdFailed(String error, String appid) { heard.add("keyed failed " + error + " " + appid); }
            public void onVideoAdStart(String appid) { heard.add("keyed start"); }
            public void onVideoAdProgress(int position, int duration, String appid) { }
            public void onVideoAdComplete(String appid) { heard.add("keyed complete"); }
            public void onVideoAdClose(String appid) { heard.add("keyed close"); }
        });
        PreferencesHelper prefs = PreferencesHelper.getInstance(app);
        // A count of 5 stamped with the current time puts the next load under the one-hour limit,
        // so the first keyed load is refused. Resetting the count to 0 lets the second keyed load
        // through.
        prefs.saveVcont(5);
        prefs.saveVtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
        video.loadVideoAd("keyedvideo");
        prefs.saveVcont(0);
        video.loadVideoAd("keyedvideo");
        TestSupport.await("the keyed video", () -> video.isVideoReady("keyedvideo"));
        // Idling lets any late main-thread callback land. Both results must reach the keyed
        // listener and none may reach the plain VideoAdListener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("keyed failed " + ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode() + " keyedvideo",
                "keyed ready keyedvideo"), heard);
    }
}
