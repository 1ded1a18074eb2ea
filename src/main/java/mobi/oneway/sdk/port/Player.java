package mobi.oneway.sdk.port;

import mobi.oneway.sdk.common.bridge.WebViewExposed;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.views.VideoPlayerView;

/**
 * The web app's hold on the ad screen's video player.
 */
public class Player {
    private static volatile VideoPlayerView videoPlayerView;
    private static volatile int state;

    public static void setState(int state) {
        Player.state = state;
    }

    public static VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    public static void setVideoPlayerView(VideoPlayerView view) {
        videoPlayerView = view;
    }

    /** Loads a video; false when there is no player. */
    @WebViewExposed
    public static boolean prepare(final String url) {
        return control(new Control() {
            public void run(VideoPlayerView player) {
                player.setVideoPath(url);
            }
        });
    }

    @WebViewExposed
    public static boolean play() {
        return control(new Control() {
            public void run(VideoPlayerView player) {
                player.start();
            }
        });
    }

    @WebViewExposed
    public static boolean pause() {
        return control(new Control() {
            public void run(VideoPlayerView player) {
                player.pause();
            }
        });
    }

    @WebViewExposed
    public static boolean seekTo(final Integer millis) {
        return control(new Control() {
            public void run(VideoPlayerView player) {
                player.seekTo(millis);
            }
        });
    }

    /**
     * One action on the player, run on the UI thread.
     */
    private interface Control {
        void run(VideoPlayerView player);
    }

    /**
     * The field is read once, so a player cleared meanwhile is not used. true means queued, not
     * done: the action runs later on the UI thread.
     */
    private static boolean control(final Control control) {
        final VideoPlayerView player = videoPlayerView;
        if (player == null) {
            return false;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                control.run(player);
            }
        });
        return true;
    }
}
