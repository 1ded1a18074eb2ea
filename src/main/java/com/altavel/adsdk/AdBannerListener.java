package com.altavel.adsdk;

/**
 * What the host hears of its banner AdView.
 */
public interface AdBannerListener {

	/**
	 * The only call that carries a view: the AdView now showing.
	 */
	void onAdShow(AdView adView);

	void onAdClick();

	void onAdError(String error);
}
