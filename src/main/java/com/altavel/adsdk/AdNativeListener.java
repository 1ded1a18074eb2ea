package com.altavel.adsdk;

/**
 * What the host hears of its native ad requests.
 */
public interface AdNativeListener {

	/**
	 * The name must be spelled as here in every implementer, or its method is not an override.
	 */
	void onAdRecieved(String msg, NativeAdInfo info);

	void onAdFailed(String error);
}
