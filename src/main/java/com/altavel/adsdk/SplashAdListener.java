package com.altavel.adsdk;

/**
 * What the host hears of its splash ad.
 */
public interface SplashAdListener {

	void onSplashAdShow();

	void onSplashAdClick();

	/**
	 * The reason comes as text, not as an ErrorCode.
	 */
	void onSplashAdFailed(String error);

	void onSplashAdDismiss();
}
