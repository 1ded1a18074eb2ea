package com.altavel.adsdk;

import java.util.ArrayList;

/**
 * Values shared by the ad types of the SDK.
 */
public class Constants {

	/** The impression URLs sent for the ad shown last; the page's own are filtered against them. */
	public static ArrayList<String> imp_send = new ArrayList<String>();

	/** The click URLs of the ad shown last; the page's own are filtered against them. */
	public static ArrayList<String> click_send = new ArrayList<String>();

	/** The close button's size in dp; setCLoseBtnBig makes it 38. */
	public static int CLOSE_BUTTON = 26;

	/** From the ad's ctrl: 0 shows a landscape interstitial full screen. */
	public static int video_interstitia_full = 1;

	/** The key in the app object that marks the request as coming from this SDK. */
	public static final String ISGDT = "isgdt";
}
