/*
 * Wraps a Toutiao full-screen video ad as an interstitial channel. onCreate initialises the SDK
 * through ToutiaoAdControl, reads the slot id and, when it is set, records the orientation and
 * creates a TTAdNative. reloadInterstitialAdvert builds an AdSlot from those values and loads
 * through adLister, which stores the returned ad and links its interaction events to the show
 * callback. The stored ad is itself the loaded state: interstitialAdvertIsLoaded checks it for
 * null, and showInterstitialAdvert plays it once and drops the reference.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.toutiao.ToutiaoAdControl;
import com.drateno.analytics.util.Logger;

public class AdvertAdaptertoutiao extends InterstitialAdvert {

    private TTAdNative mTTAdNative;
    /**
     * Replaced on each show; the interaction listener reads this field when events arrive, so they
     * go to the latest show caller.
     */
    AdvertCallback adCallBack;
    ReloadCallback callback;
    /**
     * Non-null only between a successful load and the next show.
     */
    TTFullScreenVideoAd mttFullVideoAd;
    private String interstitial_id;
    private int orientation;
    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback callback) {
        adCallBack = callback;
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity);
            // Dropping the reference right after showing makes interstitialAdvertIsLoaded return
            // false and a second show report code 2 until the next load.
            mttFullVideoAd = null;
        } else {
            adCallBack.onError(2, "未成功预加载", getAdvertCode());

        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        this.callback = callback;
        // When onCreate returned early, interstitial_id is empty, so this check also keeps the
        // never-created mTTAdNative from being used.
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.logInfo("toutiao  interstitial_id is null");
            callback.onReloadFailed(5, 0, " ", getAdvertCode());

            return;
        }

        // The image size is fixed at 1080 by 1920 whatever the orientation; orientation itself
        // comes from onCreate.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interstitial_id) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        // mttFullVideoAd is not cleared here, so an earlier unshown ad stays loaded until a new
        // one replaces it.
        mTTAdNative.loadFullScreenVideoAd(adSlot, adLister);

    }
    private TTAdNative.FullScreenVideoAdListener adLister = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.logInfo("toutiao reloadInterstitialAdvert onError code==" + code + "  message==" + message);
            if (callback!=null){
                // Reported as code 6 with the SDK's code and message.
                callback.onReloadFailed(6, code, message, getAdvertCode());

            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // The ad is stored first, so a check of interstitialAdvertIsLoaded made inside onLoaded
            // sees it.
            mttFullVideoAd = ad;
            if (callback!=null){
                callback.onReloadSuccess(getAdvertCode());

            }
            // Each loaded ad gets its own interaction listener; its events go through adCallBack,
            // which stays null until the first show.
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Logger.logDebug("头条插屏广告show");
                    if (adCallBack != null) {
                        adCallBack.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Logger.logDebug("头条插屏广告被点击");
                    if (adCallBack != null) {
                        adCallBack.onEvent(2, getAdvertCode());
                    }

                }

                @Override
                public void onAdClose() {
                    Logger.logDebug("头条插屏广告广告关闭");
                    if (adCallBack != null) {
                        adCallBack.onEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    Logger.logDebug("头条插屏广告广告播放完成");

                }

                @Override
                public void onSkippedVideo() {
                    Logger.logDebug("头条插屏广告广告跳过");
                }
            });
        }

        @Override
        public void onFullScreenVideoCached() {

        }
    };

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        if (mttFullVideoAd != null ){
            return true;
        }
        return false;
    }

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void onCreateApplication(Application app) {

    }

    @Override
    public void onCreate(Activity activity) {
        ToutiaoAdControl.initSdk(activity);

        interstitial_id = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd,"Toutiao", "ad_toutiao_fullscreenvideo_id");
        if (TextUtils.isEmpty(interstitial_id)){
            Logger.logInfo("toutiao  interstitial_id is null");

            return;
        }
        // Orientation is sampled once here and used for every later AdSlot.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = TTAdConstant.VERTICAL;
        } else {
            orientation = TTAdConstant.HORIZONTAL;
        }
        mTTAdNative = ToutiaoAdControl.getAdManager().createAdNative(activity);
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


}
