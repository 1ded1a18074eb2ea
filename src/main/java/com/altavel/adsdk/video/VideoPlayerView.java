package com.altavel.adsdk.video;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A video ad's player: a TrackingVideoView centred in the frame, playing a cached file or a URL.
 * Pause remembers the position, so resume goes on from there.
 */
public class VideoPlayerView extends FrameLayout implements Player {

	private final TrackingVideoView videoView;
	private int pausedAt;

	public VideoPlayerView(Context context) {
		super(context);
		videoView = new TrackingVideoView(context, this);
		addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** Plays a local file path or an http(s) URL. */
	public void playAd(String pathOrUrl) {
		if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
			videoView.setVideoURI(Uri.parse(pathOrUrl));
		} else {
			videoView.setVideoPath(pathOrUrl);
		}
		videoView.start();
	}

	public void addCallback(VideoPlayerListener listener) {
		videoView.addCallback(listener);
	}

	public void setSysMute() {
		videoView.setSysMute();
	}

	public void setMute() {
		videoView.setMute();
	}

	public void start() {
		videoView.start();
	}

	/**
	 * The stored position is used because pause saved it.
	 */
	public void resume() {
		videoView.resume();
		// Restarts from the paused position, or from 0 if never paused.
		videoView.seekTo(pausedAt);
		videoView.start();
	}

	public void pause() {
		// The position is read before pausing.
		pausedAt = videoView.getCurrentPosition();
		videoView.pause();
	}

	public void stopAd() {
		videoView.stopPlayback();
	}

	@Override
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return videoView.getDuration();
	}
}
