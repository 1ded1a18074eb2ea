/*
 * Shows a splash ad for the "Toutiao" channel through the Bytedance open ad SDK. Each show reads
 * the splash id and initializes the SDK through ToutiaoAdControl, then requests the splash
 * asynchronously with an AdSlot. When it loads, the splash view replaces every child of the
 * window's decor view. The interaction listener maps click to event 2, show to 4, and both skip
 * and time-over to 0. Request errors, timeouts and exceptions thrown during setup report error 3;
 * a missing id reports error 0.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.toutiao.ToutiaoAdControl;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.analytics.util.Logger;

public class AdvertAdaptertoutiao extends SplashAdvert {
    /**
     * Replaced on every show with a new instance from the shared ad manager.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set to the window's decor view on each show and used by the load callback.
     */
    FrameLayout mSplashContainer;
    private int fetchDelay = 1000;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {


    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void showSplashAdvert(Activity activity, final AdvertCallback callback) {

        final String splashId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_SplashAd, getAdvertCode(), "ad_toutiao_splash_id");
        // Runs before the id check, so the SDK is initialized even when no splash id is
        // configured.
        ToutiaoAdControl.initSdk(activity);
        if (TextUtils.isEmpty(splashId)) {
            Logger.logError("toutiao  splash is null");
            callback.onError(0, "toutiao  appid is null", getAdvertCode());
            return;
        }
        try {

            mTTAdNative = ToutiaoAdControl.getAdManager().createAdNative(activity);
            // The decor view is the window's root, so clearing it on load also removes the
            // activity's own views. A ClassCastException here is caught below.
            mSplashContainer = (FrameLayout) activity.getWindow().getDecorView();
            //创建广告请求参数AdSlot
            AdSlot adSlot = null;

            // The code id is the configured splash id, and the ad is asked for at a 1080x1920
            // image size.
            adSlot = new AdSlot.Builder()
                    .setCodeId(splashId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理


            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                //请求失败的回调
                @Override
                public void onError(int code, String message) {
                    Logger.logError("toutiao  splash onError : " + message);
                    // Only the SDK message is passed on; its numeric code is dropped.
                    callback.onError(3, "tt onError : " + message, getAdvertCode());
                }

                //超时回调
                @Override
                public void onTimeout() {
                    Logger.logError("toutiao  splash onTimeout");
                    callback.onError(3, "tt onTimeout ", getAdvertCode());
                }

                //请求成功的回调
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    Logger.logDebug("tt  初始化开屏广告设置  onSplashAdLoad");
                    //获取SplashView
                    View view = ad.getSplashView();
                    // Cleared first so the splash view is the only child left.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            callback.onEvent(2, getAdvertCode());
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            callback.onEvent(4, getAdvertCode());
                        }


                        @Override
                        public void onAdSkip() {

                            // Skip and time-over both send close event 0, so the caller cannot
                            // tell them apart.
                            callback.onEvent(0, getAdvertCode());
                        }

                        @Override
                        public void onAdTimeOver() {
                            callback.onEvent(0, getAdvertCode());

                        }

                    });
                }

            });
        } catch (Exception e) {
            // Only exceptions thrown while this method runs reach here; failures inside later SDK
            // callbacks do not.
            Logger.logInfo("TT  onError  " + e.getMessage());
            callback.onError(3, "tt onError : " + e.getMessage(), getAdvertCode());

        }


    }

    @Override
    public String getAdvertCode() {
        // Config values for this adapter are looked up under this exact, capitalized code.
        return "Toutiao";
    }
}
