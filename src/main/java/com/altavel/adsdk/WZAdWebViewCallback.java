package com.altavel.adsdk;

import android.webkit.WebView;

/**
 * What an ad's web view reports to the ad that shows it.
 */
public interface WZAdWebViewCallback {

	void onWebViewLoadFinish(WebView webView);

	/**
	 * A touch on the web view ended; byUser is true when it was a tap, not a swipe.
	 */
	void onWebViewClick(WebView webView, boolean byUser);

	/**
	 * Unlike the other two calls, this one does not say which web view it is.
	 */
	void onPageStarted();
}
