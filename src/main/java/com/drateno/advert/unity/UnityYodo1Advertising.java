/*
 * Bridges calls from a Unity game to the Yodo1Advert ad layer for banner, interstitial, video and
 * native ads, and reports each ad event back to Unity as a JSON string. Each show method posts its
 * work to the UI thread of the Activity held by UnityYodo1SDK, then sends every callback to the
 * Unity object and method the caller named. All four show methods encode events the same way:
 * resulType says which ad kind (1001 banner, 1002 interstitial, 1003 video, 1005 native) and code
 * says which event. The shared Activity must be set through UnityYodo1SDK first, or runOnUiThread
 * throws a NullPointerException.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Advertising {

	/**
	 * Each banner event reaches Unity as resulType 1001: 4 when shown, -1 on failure, 2 on click
	 * and 0 on close.
	 */
	public static void ShowBanner(final String gameObject, final String callbackName)
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- showBannerAd ...");
		final Activity activity = UnityYodo1SDK.getActivity();
		// The ad call runs later on the UI thread, so this method returns at once, and the results
		// arrive only through the callback messages.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Yodo1Advert.ShowBanner(activity, new com.drateno.advert.callback.BannerCallback(){
					@Override
					public void onBannerShow()
					{
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1001, 4,""));
					}

					@Override
					public void onBannerShowFailed(AdErrorCode errorCode)
					{
						// The AdErrorCode is not passed on, so Unity sees only -1 and cannot tell
						// one failure cause from another.
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1001, -1,""));
					}

					@Override
					public void onBannerClicked()
					{
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1001, 2,""));
					}

					@Override
					public void onBannerClosed()
					{
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1001, 0,""));
					}
				});
			}
		});
	}

	/**
	 * The align value is passed through unchanged; its meaning is defined by
	 * Yodo1Advert.SetBannerAlign.
	 */
	public static void SetBannerAlign(final int align)
	{
		Logger.logInfo("call Yodo1Advert setBannerAlign ...");
		final Activity activity = UnityYodo1SDK.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Yodo1Advert.SetBannerAlign(activity,align);
			}
		});
	}
	public static void HideBanner()
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- hideBanner ...");
		final Activity activity=UnityYodo1SDK.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Yodo1Advert.HideBanner(activity);
			}
		});
	}
	public static void RemoveBanner()
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- removeBanner ...");
		final Activity activity=UnityYodo1SDK.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Yodo1Advert.RemoveBanner(activity);
			}
		});
	}
	/**
	 * Uses the same event codes as the banner, with resulType 1003, and adds code 1 for a close
	 * that earned a reward.
	 */
	public static void showVideo(final String gameObject,final String callbackName)
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- showVideo ...");
		final Activity activity=UnityYodo1SDK.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.showVideo(activity, new com.drateno.advert.callback.VideoCallback() {
					@Override
					public void onVideoShow() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1003, 4,""));
					}

					@Override
					public void onVideoShowFailed(AdErrorCode errorCode) {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1003, -1,""));
					}

					@Override
					public void onVideoClicked() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1003, 2,""));
					}

					@Override
					public void onVideoClosed(boolean isRewarded) {
						// Code 1 marks a rewarded close and code 0 a plain close, so Unity must
						// check for 1 before it grants a reward.
						if (isRewarded) {
							UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1003, 1,""));
						} else {
							UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1003, 0,""));
						}
					}
				});
			}
		});
	}
	/**
	 * Runs on the calling thread rather than through runOnUiThread, and returns the result at
	 * once.
	 */
	public static boolean videoIsReady()
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- videoReady ...");
		return Yodo1Advert.videoIsReady(UnityYodo1SDK.getActivity());
	}
	public static void showInterstitial(final String gameObject,final String callbackName)
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- showInterstitial ...");
		final Activity activity=UnityYodo1SDK.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.showInterstitial(activity, new com.drateno.advert.callback.InterstitialCallback() {
					@Override
					public void onInterstitialShowSucceeded() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1002, 4,""));
					}

					@Override
					public void onInterstitialShowFailed(AdErrorCode errorCode) {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1002, -1,""));
					}

					@Override
					public void onInterstitialClicked() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1002, 2,""));
					}

					@Override
					public void onInterstitialClosed() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1002, 0,""));
					}
				});
			}
		});
	}
	/**
	 * Also runs on the calling thread; the log text repeats the one used by videoIsReady.
	 */
	public static boolean interstitialIsReady()
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- videoReady ...");
		return Yodo1Advert.interstitialIsReady(UnityYodo1SDK.getActivity());
	}

	/**
	 * Coordinates and size go unchanged to AdvertHelper; events come back as resulType 1005 with
	 * the same codes as the banner.
	 */
	public static void showNativeAd(final String gameObject, float x, float y, float width, float Height, final String callbackName)
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- showNativeAd ...");
		final Activity activity=UnityYodo1SDK.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Activity is read again from UnityYodo1SDK here, instead of using the local
				// one captured above.
				AdvertHelper.getInstance().showNativeAd(UnityYodo1SDK.getActivity(), x, y, width, Height, new NativeCallback() {
					@Override
					public void onNativeShow() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1005, 4,""));
					}

					@Override
					public void onNativeShowFailed(AdErrorCode errorCode) {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1005, -1,""));
					}

					@Override
					public void onNativeClicked() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1005, 2,""));
					}

					@Override
					public void onNativeClosed() {
						UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShowRewardToJsonStr(1005, 0,""));
					}
				});
			}
		});
	}
	/**
	 * Calls the helper's checkNativeAdverts, which removes the shown native ads, off the UI
	 * thread.
	 */
	public static void removeNativeAd()
	{
		Logger.logInfo("Yodo1SDK, Unity call Android --- removeNativeAd ...");
		AdvertHelper.getInstance().checkNativeAdverts(UnityYodo1SDK.getActivity());
	}
	/**
	 * Runs on the calling thread and returns AdvertHelper's loaded state for the current Activity.
	 */
	public static boolean nativeIsReady()
	{
		return AdvertHelper.getInstance().nativeAdIsLoaded(UnityYodo1SDK.getActivity());
	}

	/**
	 * Builds the JSON sent back to Unity; for a rewarded video close, tag 1003 and showRewarded 1
	 * give resulType 1003 and code 1.
	 */
	static String convertShowRewardToJsonStr(int tag,final int showRewarded,final String adCode)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("resulType",tag);
			obj.put("code",showRewarded);
			obj.put("advertCode",adCode);
		}
		catch (JSONException   e){}
		return obj.toString();
	}
}
