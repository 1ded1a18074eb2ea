package com.altavel.adsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class AppInfo {
	public static String appName = "";
	public static String versionName = "";
	public static String packageName = "";
	public static int versionCode = 0;
	public static long installTime = 0L;
	public static JSONObject app;
	public static String packageCacheDir = null;
	public static String packageDataDir = null;
	private static boolean isInited = false;

	/**
	 * Runs once per process; later calls return at once. It always returns true, even when the
	 * package lookup threw and the fields kept their defaults.
	 */
	public static final boolean initAppInfo(Context context) {
		if (isInited)
			return true;

		PackageManager pm = context.getPackageManager();

		try {
			ApplicationInfo applicationInfo = null;

			applicationInfo = context.getApplicationInfo();
			appName = applicationInfo.loadLabel(pm).toString();
			packageName = context.getPackageName();

			PackageInfo packageInfo;
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			installTime = packageInfo.firstInstallTime;

			// If a lookup above throws, app stays null or only partly filled, and the failure is
			// swallowed.
			app = new JSONObject();
			app.put("an", appName);
			app.put("pkg", packageName);
			app.put("ver", versionName);
			app.put("vc", versionCode);
			app.put("ist", installTime);
			app.put(Constants.ISGDT, 1);

		} catch (Exception e) {

		}

		// This sits outside the try, so an exception here propagates and isInited stays false,
		// which lets a later call retry.
		packageCacheDir = context.getCacheDir().getAbsolutePath();
		packageDataDir = context.getFilesDir().getAbsolutePath();
		isInited = true;

		return true;
	}

}
