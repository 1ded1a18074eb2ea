package com.drateno.net.http;

import com.drateno.analytics.util.AppInfo;

/**
 * Receives the AppInfo built from a response.
 */
public interface ResultCallback {

	public void onResult(AppInfo appInfo);

}
