package com.drateno.net.http;

import com.drateno.analytics.util.AppInfo2;

/**
 * Receives the AppInfo2 built from a response.
 */
public interface ResultCallback {

	public void onResult(AppInfo2 appInfo);

}
