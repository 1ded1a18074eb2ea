package com.altavel.adsdk;

/**
 * What the host hears of its video ad. Progress comes in whole seconds.
 */
public interface VideoAdListener {

	void onVideoAdReady();

	void onVideoAdFailed(String error);

	void onVideoAdStart();

	/**
	 * Both in whole seconds: 12 s into a 30 s video is (12, 30).
	 */
	void onVideoAdProgress(int currentPosition, int duration);

	void onVideoAdComplete();

	void onVideoAdClose();
}
