/*
 * Lazily creates a single instance that prepares the Mintegral SDK in two one-time steps.
 * registerComponents passes the SDK's activity, service and receiver class names to ReportData
 * checks against the given activity. initSdk reads the app id and key from video-ad config, falls
 * back to interstitial-ad config, and initializes the SDK with the application object. Each step
 * has its own flag, set only at the end of that step, so a step that returns early runs again on
 * the next call.
 */
package com.drateno.advert.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.ReportData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class MintegralAdapter {
    //region 变量
    private static MintegralAdapter instance;
    /**
     * Set after the three ReportData checks have run, so later calls return at once.
     */
    private boolean componentsRegistered = false;
    /**
     * Left false when neither id nor key is found, so a later initSdk call repeats the lookup.
     */
    private boolean sdkInitialized = false;
    //endregion

    private MintegralAdapter() {
    }

    public static MintegralAdapter getInstance() {
        if (instance == null) {
            instance = new MintegralAdapter();
        }
        return instance;
    }

    public final void registerComponents(Activity activity) {
        if (componentsRegistered) {
            return;
        }

        List<String> activities = Arrays.asList("com.mintegral.msdk.activity.MTGCommonActivity",
                "com.mintegral.msdk.reward.player.MTGRewardVideoActivity",
                "com.mintegral.msdk.mtgjscommon.authority.activity.MTGAuthorityActivity");
        ReportData.checkActivities(activity, activities);

        List<String> services = Arrays.asList("com.mintegral.msdk.shell.MTGService");
        ReportData.checkServices(activity, services);

        List<String> receivers = Arrays.asList("com.alphab.receiver.AlphabReceiver", "com.mintegral.msdk.click.AppReceiver");
        ReportData.checkReceivers(activity, receivers);

        componentsRegistered = true;
    }

    public final void initSdk(Activity activity) {
        if (sdkInitialized) {
            return;
        }

        String appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd, "mintegral", "ad_mintegral_appid");
        String appKey = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd, "mintegral", "ad_mintegral_appkey");

        // The interstitial config is read only when both video values are empty; if just one is
        // empty, the video pair is kept.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appKey)) {
            appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd, "mintegral", "ad_mintegral_appid");
            appKey = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd, "mintegral", "ad_mintegral_appkey");
        }

        // Aborts only when id and key are both empty; a pair with one empty value still reaches
        // sdk.init.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appKey)) {
            Logger.logError("Mobvista  key未获取到");
            return;
        }

        Logger.logDebug("Mintegral  AppID:  " + appId);
        Logger.logDebug("Mintegral  AppKey:  " + appKey);

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> configsMap = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.init(configsMap, activity.getApplication());
        sdkInitialized = true;
    }
}
