package com.altavel.adsdk;

import java.util.ArrayList;

/**
 * Takes the click tracking URLs of a click in an ad page.
 */
public interface WebViewOnClickCallBack {

	void onWebViewClick(ArrayList<String> clickUrls);
}
