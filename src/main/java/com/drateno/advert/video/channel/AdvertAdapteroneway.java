/*
 * Adapts a reward video SDK, driven through static OWRewardedAd calls, to the VideoAdvert contract
 * under the code "Oneway". onCreate starts the SDK through OnewayAdapter and registers one
 * listener with OWRewardedAd.init. From then on the SDK reports onAdReady, which sets isLoaded and
 * reports success to the last ReloadCallback. reloadVideoAdvert only stores its callback and
 * checks that OnewayConfig.publishId is set. showVideoAdvert plays only when both isLoaded and the
 * SDK report ready.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.oneway.OnewayAdapter;
import com.drateno.advert.oneway.OnewayConfig;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.analytics.util.Logger;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends VideoAdvert {

    /**
     * Latest show callback; the listener sends show, click, close and reward events through it.
     */
    AdvertCallback adCallback;
    ReloadCallback reloadCallback;

    boolean isLoaded = false;


    @Override
    public void validateAdsAdapter(Activity activity) {

        OnewayAdapter.getInstance().registerComponents(activity);
    }

    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        adCallback = callback;

        // Both checks must pass: isLoaded, set by onAdReady, and the SDK's own readiness at this
        // moment.
        if (isLoaded && OWRewardedAd.isReady()) {
            OWRewardedAd.show(activity);
        } else {
            callback.onError(2, "未成功预加载", getAdvertCode());
        }
        // Cleared after any show attempt, so videoAdvertIsLoaded stays false until the next
        // onAdReady.
        isLoaded = false;

    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        reloadCallback = callback;
        // An empty or null publish id fails at once with code 5; otherwise the callback is only
        // stored, to be used later by onAdReady or onSdkError.
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            Logger.logInfo("AdvertAdapterOneway, video PUBLISH_ID is null");
            reloadCallback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }

        //is in init !
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public void onCreate(Activity activity) {

        OnewayAdapter.getInstance().initSdk(activity);
        // Only rewardedAdListener sets isLoaded, and this line registers it.
        OWRewardedAd.init(rewardedAdListener);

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

    private OWRewardedAdListener rewardedAdListener = new OWRewardedAdListener() {

        @Override
        public void onAdShow(String placementId) {
            Logger.logDebug("AdvertAdapterOnyway.onAdShow");

            if (adCallback != null) {
                adCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdReady() {
            // If this fires before any reload, reloadCallback is still null and only isLoaded
            // records the ready state.
            isLoaded = true;
            Logger.logDebug("AdvertAdapterOnyway.onAdReady");
            if (reloadCallback != null)
                reloadCallback.onReloadSuccess(getAdvertCode());
        }

        @Override
        public void onAdClick(String placementId) {
            if (adCallback != null) {
                adCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(String placementId, OnewayAdCloseType closeType) {
            Logger.logDebug("AdvertAdapterOnyway.onAdClose : " + placementId);

            if (adCallback != null) {
                adCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onAdFinish(String placementId, OnewayAdCloseType closeType, String msg) {
            // Event 5, the reward, is sent only for a video played to its end.
            Logger.logDebug("AdvertAdapterOnyway.onAdFinish : " + placementId + " type : " + closeType.name() + "  " + msg);

            if (adCallback != null && closeType == OnewayAdCloseType.COMPLETED) {
                adCallback.onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onSdkError(OnewaySdkError sdkError, String msg) {
            Logger.logInfo("AdvertAdapterOnyway.onSdkError : " + msg);

            // SDK errors at any stage go to the reload callback as code 6, with the error name and
            // the message joined into one string.
            if (reloadCallback != null)
                reloadCallback.onReloadFailed(6, 0, "SDKError： " + sdkError.name() + "  " + msg, getAdvertCode());

        }
    };
}
