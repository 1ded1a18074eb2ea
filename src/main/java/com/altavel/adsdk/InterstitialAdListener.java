package com.altavel.adsdk;

/**
 * What the host hears of its interstitial ad.
 */
public interface InterstitialAdListener {

	void onInterstitialAdReady();

	void onInterstitialAdShow();

	void onInterstitialAdClick();

	/**
	 * The error arrives as text, not as an ErrorCode.
	 */
	void onInterstitialAdFailed(String error);

	void onInterstitialAdClose();
}
