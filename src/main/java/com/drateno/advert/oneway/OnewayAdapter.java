/*
 * Lazily creates a single instance that prepares the Oneway SDK in two one-time steps. initSdk
 * looks up the publish id in video-ad config, then in interstitial-ad config, stores it in the
 * shared OnewayConfig.publishId and configures the SDK with the activity. registerComponents
 * passes the SDK's ad display activity to ReportData's check. Each flag is set only after its step
 * finishes.
 */
package com.drateno.advert.oneway;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.ReportData;

import java.util.Arrays;
import java.util.List;

import mobi.oneway.sdk.OnewaySdk;

public final class OnewayAdapter {
    //region 变量
    private static OnewayAdapter instance;
    private boolean sdkInitialized = false;
    private boolean componentsRegistered = false;
    //endregion

    public static OnewayAdapter getInstance() {
        if (instance == null) {
            instance = new OnewayAdapter();
        }
        return instance;
    }

    public final void initSdk(Activity activity) {
        if (sdkInitialized) {
            return;
        }
        // Writes the shared static field directly, so it is overwritten on every attempt,
        // including attempts that end without a publish id.
        OnewayConfig.publishId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd, "Oneway", "ad_oneway_publish_id");
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            OnewayConfig.publishId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd, "Oneway", "ad_oneway_publish_id");
        }
        // Returns without setting sdkInitialized, so the next call repeats the lookup.
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            Logger.logError("AdvertAdapterOneway, video PUBLISH_ID is null");
            return;
        }
        OnewaySdk.configure(activity, OnewayConfig.publishId);
        sdkInitialized = true;
    }

    public final void registerComponents(Activity activity) {
        if (componentsRegistered) {
            return;
        }

        List<String> activities = Arrays.asList("mobi.oneway.sdk.AdShowActivity");
        ReportData.checkActivities(activity, activities);
        componentsRegistered = true;
    }
}
