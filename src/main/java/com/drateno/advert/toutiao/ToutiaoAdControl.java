/*
 * Carries three string properties for an ad placement (code, ratio and maximum show count) and
 * manages one-time static initialization of the ByteDance TTAdSdk. initSdk resolves an app id from
 * ad config and initializes the SDK with the application context. getAdManager hands out the SDK's
 * manager only after that has succeeded, so initSdk must be called first.
 */
package com.drateno.advert.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.Logger;

public class ToutiaoAdControl {
    private String advertCode;
    private String ratio;
   private String maxShowTimes;

    /**
     * Static, so it is shared by every instance. It is set only after TTAdSdk.init returns, so a
     * run that finds no app id leaves it false and the next initSdk call tries again.
     */
    private static boolean sdkInitialized;

    public static TTAdManager getAdManager() {
        // Throws a RuntimeException instead of returning the manager while initSdk has not
        // completed.
        if (!sdkInitialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public ToutiaoAdControl() {
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public void setAdvertCode(String advertCode) {
        this.advertCode = advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setMaxShowTimes(String maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    @Override
    public String toString() {
        // Produces, for example, AdControl{advertCode='a1', ratio='0.5', maxShowTimes='3'}; unset
        // fields print as null.
        return "AdControl{" + "advertCode='" + advertCode + '\'' + ", ratio='" + ratio + '\'' + ", maxShowTimes='" + maxShowTimes + '\'' + '}';
    }




    /**
     * The app id is looked up in interstitial, then video, then splash, then banner config, taking the first
     * non-empty one.
     */
    public static void initSdk(Context context){

        // Taken before the flag check; the SDK is initialized with the application context, and
        // the app name is read from it.
        Context appContext = context.getApplicationContext();
        if(!sdkInitialized){



            String appId =  AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd,"Toutiao", "ad_toutiao_appid");
            if (TextUtils.isEmpty(appId)){
                appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd,"Toutiao", "ad_toutiao_appid");
            }

            if (TextUtils.isEmpty(appId)){
                appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_SplashAd,"Toutiao", "ad_toutiao_appid");
            }
            if (TextUtils.isEmpty(appId)){
                appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_BannerAd,"Toutiao", "ad_toutiao_appid");
            }
            // When none of the four configs has an id, logs and returns without setting the flag.
            if (TextUtils.isEmpty(appId)) {
                Logger.logError("今日头条 appid 未设置");
                return;
            }
            // The app name passed to the builder is read from AppInfo through the application
            // context; the other builder options are fixed values.
            TTAdSdk.init(appContext,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .appName(AppInfo.getAppName(appContext))
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                            .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                            .supportMultiProcess(false)//是否支持多进程，true支持
                            .build());
            sdkInitialized = true;
        }
    }
}
