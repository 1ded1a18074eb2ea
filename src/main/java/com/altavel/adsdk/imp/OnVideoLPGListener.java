package com.altavel.adsdk.imp;

/**
 * Hears when the user opens a video ad's landing page.
 */
public interface OnVideoLPGListener {

	/**
	 * Called when the landing page of a video ad is opened.
	 */
	void onVideoLPGClickListener();
}
