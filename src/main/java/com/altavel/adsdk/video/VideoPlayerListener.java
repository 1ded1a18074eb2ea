package com.altavel.adsdk.video;

/**
 * What a video player reports while it plays. Progress comes in whole seconds.
 */
public interface VideoPlayerListener {

	void onVideoPlay(Player player);

	void onVideoPause(Player player);

	void onVideoResume(Player player);

	void onVideoComplete(Player player);

	void onVideoError(Player player);

	void onVideoClick(Player player);

	/**
	 * Both values are whole seconds, from VideoProgressThread.
	 */
	void onVideoProgress(Player player, int currentPosition, int duration);

	void onVideoVolumeChanged(Player player, int volume);
}
