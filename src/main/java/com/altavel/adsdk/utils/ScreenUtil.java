package com.altavel.adsdk.utils;

import android.content.Context;

/**
 * The screen's size in pixels as it is now, turned or not.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		// Display metrics follow rotation, so width and height swap when the device turns.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
