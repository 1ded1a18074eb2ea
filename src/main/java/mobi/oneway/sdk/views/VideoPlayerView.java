package mobi.oneway.sdk.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import mobi.oneway.sdk.common.bridge.EventTarget;
import mobi.oneway.sdk.common.bridge.PlayerEvent;
import mobi.oneway.sdk.core.SdkContext;

/**
 * The ad screen's video player; it tells the web app when a video is prepared, completed or
 * failed.
 */
public class VideoPlayerView extends VideoView {

    public VideoPlayerView(Context context) {
        super(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The duration is in milliseconds, as MediaPlayer gives it.
                SdkContext.sendEvent(EventTarget.PLAYER, PlayerEvent.PREPARED, player.getDuration());
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                SdkContext.sendEvent(EventTarget.PLAYER, PlayerEvent.COMPLETED);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                SdkContext.sendEvent(EventTarget.PLAYER, PlayerEvent.ERROR, what, extra);
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
    }

    /** Stops telling the web app of this player. */
    public void release() {
        // Only the listeners are removed; playback is not stopped here.
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnErrorListener(null);
    }
}
