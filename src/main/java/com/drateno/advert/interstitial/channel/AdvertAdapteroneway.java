/*
 * Wraps the Oneway static interstitial API as an interstitial channel. onCreate initialises the
 * SDK through OnewayAdapter and registers interstitialAdListener with OWInterstitialAd.init.
 * Readiness arrives through onAdReady, which sets isLoaded and reports success to the callback
 * stored by the latest reload. showInterstitialAdvert plays the ad only when both isLoaded and
 * OWInterstitialAd.isReady() hold, then clears isLoaded. reloadInterstitialAdvert stores the
 * callback and reports code 5 when OnewayConfig.publishId is empty.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.oneway.OnewayConfig;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.oneway.OnewayAdapter;
import com.drateno.analytics.util.Logger;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends InterstitialAdvert {
    /**
     * Set in onAdReady and cleared after every show attempt.
     */
    boolean isLoaded;
    AdvertCallback interstitialCallback;
    ReloadCallback callback;

    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        // Component registration for the activity is handed to the shared OnewayAdapter.
        OnewayAdapter.getInstance().registerComponents(activity);
    }

    @Override
    public void onCreateApplication(Application app) {

    }

    private OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {
        @Override
        public void onAdReady() {
            //广告加载结束
            isLoaded = true;
            // Success goes to the most recently stored reload callback; before any reload that
            // field is null and nothing is reported.
            if (callback != null) {
                callback.onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onAdShow(String tripCode) {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClick(String tripCode) {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(String tripCode, OnewayAdCloseType closeType) {
            if (interstitialCallback != null) {
                // closeType is ignored, so every kind of close is reported as event 0.
                interstitialCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onAdFinish(String tripCode, OnewayAdCloseType closeType, String extra) {

        }

        @Override
        public void onSdkError(OnewaySdkError type, String message) {
            //错误回调
            Logger.logInfo("oneway onSdkError : " + type.name() + "  " + message);

            if (callback != null) {
                // Any SDK error is reported to the reload callback as load failure code 6, with
                // the error type name and message joined into the text.
                callback.onReloadFailed(6, 0, "SDKError： " + type.name() + "  " + message, getAdvertCode());

            }
        }
    };

    @Override
    public void onCreate(Activity activity) {
        OnewayAdapter.getInstance().initSdk(activity);
        // The listener is a field initialised with the instance, so it exists before it is
        // registered here.
        OWInterstitialAd.init(interstitialAdListener);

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
    public void showInterstitialAdvert(Activity activity, AdvertCallback callback) {
        interstitialCallback = callback;
        // Both the local flag and the SDK's own readiness check must hold; if either fails the
        // caller gets code 2.
        if (isLoaded && OWInterstitialAd.isReady()) {
            OWInterstitialAd.show(activity);
        } else {
            // interstitialCallback is the argument just stored, so a null callback fails here.
            interstitialCallback.onError(2, "未成功预加载", getAdvertCode());

        }

        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {

        this.callback = callback;
        // An empty publishId gives code 5. Otherwise the method returns without calling the
        // callback, and the result arrives later through onAdReady or onSdkError.
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {

            callback.onReloadFailed(5, 0, "", getAdvertCode());
            return;

        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }
}
