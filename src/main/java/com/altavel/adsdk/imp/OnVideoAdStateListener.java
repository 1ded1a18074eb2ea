package com.altavel.adsdk.imp;

/**
 * VideoAdListener for several video ads at once: each call names the appid of its ad.
 */
public interface OnVideoAdStateListener {

	/**
	 * appid names the ad each call is about.
	 */
	void onVideoAdReadySuccess(String appid);

	void onVideoAdFailed(String error, String appid);

	void onVideoAdStart(String appid);

	void onVideoAdProgress(int currentPosition, int duration, String appid);

	void onVideoAdComplete(String appid);

	void onVideoAdClose(String appid);
}
