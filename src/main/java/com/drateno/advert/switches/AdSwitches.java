/*
 * Turns remote configuration values into ad switches and millisecond intervals. Ad master switches
 * and intervals come from AdControlConfig for each ad platform. The China, permission and feedback
 * switches come from OnlineConfigManager with a default of "off". A switch is on only when its
 * value is non-empty and reads "on" after trimming and lowercasing, so " ON " is on while null,
 * empty or "yes" are off. Intervals are whole seconds multiplied by 1000, with a fallback value
 * when the setting is empty or not a number.
 */
package com.drateno.advert.switches;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.analytics.util.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.Locale;

public final class AdSwitches {
    /**
     * Keys looked up in OnlineConfigManager; each lookup defaults to "off", so a missing key reads
     * as disabled.
     */
    private static String adSwitchInChineseKey = "Platform_AdSwitchInChinese";
    private static String requestPermissionKey = "Platform_RequestPermisson";
    private static String feedbackSwitchKey = "Platform_Feedback_SwitchAd";

    /**
     * Logs the raw master switch before testing it; the native check also logs, while the
     * interstitial, video and banner checks apply the same test without logging.
     */
    public static boolean isSplashAdEnabled() {
        String masterSwitch = AdControlConfig.getAdMasterSwitch(AdPlatform.Platform_SplashAd);
        Logger.logInfo("Yodo1Advert, 获取开屏开关： " + masterSwitch);
        // The emptiness check runs first, so a null value returns false instead of failing on
        // trim.
        if (!TextUtils.isEmpty(masterSwitch) && "on".equals(masterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public static boolean isNativeAdEnabled() {
        String masterSwitch = AdControlConfig.getAdMasterSwitch(AdPlatform.Platform_NativeAd);
        Logger.logInfo("Yodo1Advert, 获取Native开关： " + masterSwitch);
        if (!TextUtils.isEmpty(masterSwitch) && "on".equals(masterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public static boolean isInterstitialAdEnabled() {
        String masterSwitch = AdControlConfig.getAdMasterSwitch(AdPlatform.Platform_InterstitialAd);
        if (!TextUtils.isEmpty(masterSwitch) && "on".equals(masterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public static boolean isVideoAdEnabled() {
        String masterSwitch = AdControlConfig.getAdMasterSwitch(AdPlatform.Platform_VideoAd);
        if (!TextUtils.isEmpty(masterSwitch) && "on".equals(masterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public static boolean isBannerAdEnabled() {
        String masterSwitch = AdControlConfig.getAdMasterSwitch(AdPlatform.Platform_BannerAd);
        if (!TextUtils.isEmpty(masterSwitch) && "on".equals(masterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * For example, "15" gives 15000; "15s" fails to parse, is logged and gives 0, and an empty
     * value also gives 0.
     */
    public static long getInterstitialIntervalMillis() {
        String interval = AdControlConfig.getInterstitialAdInterval(AdPlatform.Platform_InterstitialAd);
        if (!TextUtils.isEmpty(interval)) {
            try {
                return Long.parseLong(interval) * 1000;
            } catch (NumberFormatException e) {
                Logger.logError("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The native placement shares the interstitial interval; same seconds-to-milliseconds rule and
     * 0 default.
     */
    public static long getNativeIntervalMillis() {
        // Calls the interstitial-interval getter but passes the native platform as its argument.
        String interval = AdControlConfig.getInterstitialAdInterval(AdPlatform.Platform_NativeAd);
        if (!TextUtils.isEmpty(interval)) {
            try {
                return Long.parseLong(interval) * 1000;
            } catch (NumberFormatException e) {
                Logger.logError("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Reads the banner switching cycle; an empty or unparsable value yields 30000 ms (30 seconds)
     * rather than 0, and "20" gives 20000.
     */
    public static long getBannerIntervalMillis() {
        String interval = AdControlConfig.getBannerAdSwitchingCycle(AdPlatform.Platform_BannerAd);
        if (!TextUtils.isEmpty(interval)) {
            try {
                return Long.parseLong(interval) * 1000;
            } catch (NumberFormatException e) {
                Logger.logError("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 30000;
    }

    /**
     * True only when the remote switch is on and the device locale's country is not "CN". With the
     * switch on, en_US gives true and zh_CN gives false; with it off, the result is false for any
     * locale.
     */
    public static boolean isAdSwitchEnabledOutsideChina(Activity activity) {
        String inChina = OnlineConfigManager.getInstance().getConfigParam(adSwitchInChineseKey, "off");
        if (!TextUtils.isEmpty(inChina) && "on".equals(inChina.trim().toLowerCase(Locale.getDefault()))) {
            if (!activity.getResources().getConfiguration().locale.getCountry().equals("CN")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPermissionRequestEnabled() {
        // Logs the raw value; a missing key falls back to "off", which gives false.
        String status = OnlineConfigManager.getInstance().getConfigParam(requestPermissionKey, "off");
        Logger.logDebug("权限请求开关 ： " + status);
        if (!TextUtils.isEmpty(status) && "on".equals(status.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public static boolean isErrorReportEnabled() {
        // Same rule as the permission switch, read from the feedback key.
        String status = OnlineConfigManager.getInstance().getConfigParam(feedbackSwitchKey, "off");
        Logger.logDebug("错误信息收集 ： " + status);
        if (!TextUtils.isEmpty(status) && "on".equals(status.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }
}
