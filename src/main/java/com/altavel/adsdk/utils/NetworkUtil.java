package com.altavel.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtil {
	/**
	 * One instance for the process. Only the first caller's context is used.
	 */
	private static NetworkUtil instance;
	private final Context context;

	private NetworkUtil(Context context) {
		// Holding the application context keeps the singleton from holding an Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkUtil(context);
		}
		return instance;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// True for any connected network.
		return info != null && info.isConnected();
	}
}
