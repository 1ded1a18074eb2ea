package com.altavel.adsdk;

/**
 * InterstitialAdListener for several ads at once: each call names the appid of its ad.
 */
public interface InterstitialAdStateListener {

	void onInterstitialAdReady(String appid);

	void onInterstitialAdShow(String appid);

	void onInterstitialAdClick(String appid);

	/**
	 * The error comes first and the appid second; in every other call the appid is the only
	 * argument.
	 */
	void onInterstitialAdFailed(String error, String appid);

	void onInterstitialAdClose(String appid);
}
