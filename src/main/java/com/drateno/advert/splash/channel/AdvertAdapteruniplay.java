/*
 * Shows an Altavel splash ad for the "uniplay" channel. It reads the splash id, then creates a
 * SplashAdView over the activity's content frame. The view's listener maps show, click and dismiss
 * to event codes 4, 2 and 0. A load failure and a missing id both report error 0, and an exception
 * thrown while constructing the view reports error 3.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.altavel.adsdk.SplashAdListener;
import com.altavel.adsdk.SplashAdView;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.analytics.util.Logger;

/**
 * Altavel splash adapter. The id is looked up on every show, and all lifecycle hooks are empty.
 */
public class AdvertAdapteruniplay extends SplashAdvert {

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
        String splashId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_SplashAd, getAdvertCode(), "ad_altavel_splash_id");

        // A null or empty id reports error 0 without touching the SDK.
        if (TextUtils.isEmpty(splashId)) {
            Logger.logDebug("Altavel SPLASH_ID  NULL");
            callback.onError(0, "Altavel   splashId  null", getAdvertCode());
            return;
        }
        // The ad is placed in the activity's content frame.
        FrameLayout layout = activity.findViewById(android.R.id.content);
        try {

            // The SplashAdView is not kept; only its listener holds the callback.
            new SplashAdView(activity, layout, splashId, new SplashAdListener() {
                @Override
                public void onSplashAdShow() {
                    callback.onEvent(4, getAdvertCode());
                }

                @Override
                public void onSplashAdClick() {
                    callback.onEvent(2, getAdvertCode());
                }

                @Override
                public void onSplashAdFailed(String error) {
                    Logger.logInfo("Altavel onLoadFailed : " + error);
                    // The SDK's error text is only logged; the caller gets a fixed message with
                    // code 0, the same code as a missing id.
                    callback.onError(0, "Altavel   onLoadFailed", getAdvertCode());

                }

                @Override
                public void onSplashAdDismiss() {
                    callback.onEvent(0, getAdvertCode());
                }


            });

        } catch (Exception e) {
            Logger.logDebug("Altavel  onError  " + e.getMessage());
            // Code 3 is used only for exceptions thrown while the view is being constructed.
            callback.onError(3, "Altavel onError : " + e.getMessage(), getAdvertCode());

        }


    }

    @Override
    public String getAdvertCode() {
        // The code AdvertManager finds the class by, and the config names the channel with.
        return "uniplay";
    }
}
