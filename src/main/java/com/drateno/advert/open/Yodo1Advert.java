/*
 * Provides the static entry points a game calls for ads. Each method logs the call and forwards it
 * to one AdvertHelper instance, returning the helper's boolean result unchanged where there is
 * one. Two public static flags hold the logging setting and whether ads load off Wi-Fi, and each
 * is written only by its own setter here. The lifecycle calls createApp, initSDK, onResume,
 * onPause and onDestroy forward to the helper, while onStart and onStop do nothing.
 */
package com.drateno.advert.open;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.analytics.util.Logger;

public class Yodo1Advert {
    /**
     * Mirrors the last value passed to setOnLog, which also switches Logger's info output.
     */
    public static boolean openLog = false;
    /**
     * Defaults to true; setLoadAdForMobile is the only writer shown.
     */
    public static boolean loadAdForTypeMobile = true;
    /**
     * Fetched once when the class initializes, so every call below shares the same helper.
     */
    private static AdvertHelper helper = AdvertHelper.getInstance();

    public static void setOnLog(boolean onLog) {
        openLog = onLog;
        Logger.setInfoEnabled(openLog);
        // The test-mode notice is written only when logging is switched on.
        if (openLog) {
            Logger.logDebug("Yodo1Advert 您当前处于测试模式");
        }
    }

    public static void setLoadAdForMobile(boolean loadAd) {
        loadAdForTypeMobile = loadAd;
        Logger.logDebug("Yodo1Advert 非Wifi状态是否加载广告： " + loadAdForTypeMobile);
    }

    public static boolean showInterstitial(Activity activity, InterstitialCallback callback) {
        Logger.logDebug("call Yodo1Advert showInterstitialAd ...");
        // A false result from the helper is passed straight back to the game.
        return helper.showInterstitialAd(activity, callback);
    }

    public static boolean interstitialIsReady(Activity activity) {
        Logger.logDebug("call Yodo1Advert interstitialAdReady ...");
        return helper.interstitialAdIsLoaded(activity);
    }

    public static boolean showVideo(Activity activity, VideoCallback callback) {
        Logger.logDebug("call Yodo1Advert showVideoAd ...");
        return helper.showVideoAd(activity, callback);
    }

    /**
     * Position and size are forwarded as given, with no range check here.
     */
    public static boolean showNative(Activity activity, float x, float y, float width, float height, NativeCallback callback) {
        Logger.logDebug("call Yodo1Advert showNative ...");
        return helper.showNativeAd(activity, x, y, width, height, callback);
    }

    public static boolean nativeIsReady(Activity activity) {
        return helper.nativeAdIsLoaded(activity);
    }

    public static void removeNative(Activity activity) {
        // Removal is delegated to the helper's checkNativeAdverts.
        helper.checkNativeAdverts(activity);
    }

    public static boolean showSplash(Activity activity, SplashCallback callback) {
        Logger.logDebug("call Yodo1Advert showVideoAd ...");
        return helper.showSplashAd(activity, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        Logger.logDebug("call Yodo1Advert videoAdIsLoaded ...");
        return helper.videoAdIsLoaded(activity);
    }

    /**
     * The align value is forwarded without validation.
     */
    public static void SetBannerAlign(Activity activity, int align) {
        Logger.logDebug("call Yodo1Advert setBannerAlign ...");
        helper.setBannerAlign(activity, align);
    }

    public static void ShowBanner(Activity activity, BannerCallback callback) {
        Logger.logDebug("call Yodo1Advert showBanner ...");
        helper.showBannerAd(activity, callback);
    }

    public static void HideBanner(Activity activity) {
        Logger.logDebug("call Yodo1Advert hideBanner ...");
        helper.hideBannerAd(activity);
    }

    public static void RemoveBanner(Activity activity) {
        Logger.logDebug("call Yodo1Advert removeBanner ...");
        helper.removeBannerAd(activity);
    }

    // life cycle
    public static void createApp(Application application) {

        Logger.logDebug("call Yodo1Advert life cycle createApp ...");
        // Gives the helper the Application for its app-level setup.
        helper.onCreateApplication(application);
    }

    public static void initSDK(final Activity activity, String gameId) {

        Logger.logDebug("call Yodo1Advert life cycle initSDK ...");
        // The game id goes to the helper unchanged.
        helper.init(activity, gameId);//初始化sdk 及广告

    }

    /**
     * Nothing is forwarded, so the helper gets no start or stop event.
     */
    public static void onStart(final Activity activity) {

    }

    public static void onResume(final Activity activity) {

        Logger.logDebug("call Yodo1Advert life cycle onResume ...");
        helper.onResume(activity);
    }

    public static void onStop(final Activity activity) {

    }

    public static void onPause(final Activity activity) {

        Logger.logDebug("call Yodo1Advert life cycle onPause ...");
        helper.onPause(activity);
    }

    public static void onDestroy(final Activity activity) {

        Logger.logDebug("call Yodo1Advert life cycle onDestroy ...");
        helper.onDestroy(activity);
    }

}
