/*
 * Wraps a Mintegral interstitial video handler as an interstitial channel. onCreate initialises
 * the shared SDK through MintegralAdapter, reads the unit id from AdControlConfig and, only when
 * it is non-empty, creates the handler with a listener that turns SDK events into calls on the
 * stored callbacks. reloadInterstitialAdvert asks the handler to load and reports code 5 when no
 * handler exists. onVideoLoadSuccess sets isLoaded, and showInterstitialAdvert plays the video and
 * then clears the flag.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.mintegral.MintegralAdapter;
import com.drateno.analytics.util.Logger;

public class AdvertAdaptermintegral extends InterstitialAdvert {

    /**
     * Stays null when onCreate found no unit id, which reloadInterstitialAdvert reports as code 5.
     */
    private MTGInterstitialVideoHandler mMtgInterstitalVideoHandler;
    /**
     * Set only by onVideoLoadSuccess and cleared by every show attempt.
     */
    boolean isLoaded = false;
    AdvertCallback interstitialCallback;
    ReloadCallback callback;
    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback callback) {
        interstitialCallback = callback;
        Logger.logDebug("Mintegral showInterstitialAdvert");
        // If there is no handler or nothing has been loaded, the passed callback gets code 2.
        if (mMtgInterstitalVideoHandler != null && isLoaded) {
            mMtgInterstitalVideoHandler.show();
        } else {
            callback.onError(2, "未成功预加载", getAdvertCode());
        }
        // Cleared unconditionally, so the same loaded video is not shown twice without another
        // successful load.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        Logger.logDebug("Mintegral reloadInterstitialAdvert");
        this.callback = callback;
        // isLoaded is left untouched here, so a video loaded earlier still reports as loaded while
        // the new load runs.
        if (mMtgInterstitalVideoHandler != null) {
            mMtgInterstitalVideoHandler.load();
        } else {
            callback.onReloadFailed(5,0,"APPID 为空",getAdvertCode());
        }

    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public void onCreateApplication(Application app) {
    }

    @Override
    public void onCreate(Activity activity) {
        MintegralAdapter.getInstance().initSdk(activity);
        String unitId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd,"mintegral", "ad_mintegral_interstitialUnitId");
        if (TextUtils.isEmpty(unitId)) {
            Logger.logInfo("Mintegral  InterstitialVideoUnitId未获取到");
        } else {
            Logger.logDebug("Mintegral  InterstitialVideo  UniteId :  " + unitId);
            // 初始化MTGInterstitialVideoHandler
            mMtgInterstitalVideoHandler = new MTGInterstitialVideoHandler(activity, unitId);
            // 设置插屏监听
            mMtgInterstitalVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String placementId) {
                    Logger.logDebug("Mintegral  onLoadSuccess");
                }

                /**
                 * 广告加载成功
                 */
                @Override
                public void onVideoLoadSuccess(String placementId) {
                    Logger.logDebug("Mintegral  onVideoLoadSuccess");
                    // Set before onReloadSuccess, so a caller that shows from inside that callback
                    // passes the isLoaded check.
                    isLoaded = true;
                    if (callback!=null){
                        callback.onReloadSuccess(getAdvertCode());
                    }
                }

                @Override
                public void onVideoLoadFail(String errorMsg) {
                    Logger.logDebug("Mintegral  onInterstitialVideoLoadFail ： " + errorMsg);
                    if (callback!=null){
                        // Reported as code 6 with SDK code 0, because this callback supplies only
                        // a message.
                        callback.onReloadFailed(6,0," 错误信息："+ errorMsg,getAdvertCode());

                    }


                }

                @Override
                public void onShowFail(String errorMsg) {
                    Logger.logInfo("Mintegral  onShowFail="+errorMsg);
                    if (interstitialCallback != null) {
                        // Show failures go through onError with code 0, unlike the code 2 used
                        // when nothing was preloaded.
                        interstitialCallback.onError(0, errorMsg,getAdvertCode());
                    }
                }

                /**
                 * 广告显示
                 */
                @Override
                public void onAdShow() {
                    Logger.logDebug("Mintegral  onAdShow");
                    if (interstitialCallback != null) {
                        interstitialCallback.onEvent(4, getAdvertCode());
                    }
                }

                /**
                 * 广告关闭
                 */
                @Override
                public void onAdClose(boolean isCompleteView) {
                    Logger.logDebug("Mintegral  onAdClose :" + isCompleteView);
                    if (interstitialCallback != null) {
                        // isCompleteView is only logged; every close is reported as event 0.
                        interstitialCallback.onEvent(0, getAdvertCode());
                    }
                }

                /**
                 * 广告点击
                 */
                @Override
                public void onVideoAdClicked(String placementId) {
                    Logger.logDebug("Mintegral  onVideoAdClicked");
                    if (interstitialCallback != null) {
                        interstitialCallback.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete(String placementId) {
                }

                @Override
                public void onEndcardShow(String placementId) {

                }

            });
        }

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
    public void validateAdsAdapter(Activity activity) {

    }
}
