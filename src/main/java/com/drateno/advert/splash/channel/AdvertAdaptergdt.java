/*
 * Shows a GDT splash ad for the "gdt" channel. Each show reads the app and splash ids from config
 * into the static GdtConfig fields. It then reads the online display time in seconds and converts
 * it to milliseconds in fetchDelay. Finally it builds a SplashAD over the activity's content view.
 * The listener maps dismiss, present and click to event codes 0, 4 and 2, and no ad to error 3. A
 * missing id reports error 0 with no SDK call, and the lifecycle hooks are empty.
 */
package com.drateno.advert.splash.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.sdk.gdt.GdtConfig;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.analytics.util.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

public class AdvertAdaptergdt extends SplashAdvert {

    /**
     * Defaults to 3000 ms and is recomputed on every show.
     */
    private int fetchDelay = 3000;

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
    public void showSplashAdvert(final Activity activity, final AdvertCallback callback) {

        GdtConfig.splashId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_SplashAd, getAdvertCode(), "ad_gdt_splash_id");
        GdtConfig.appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_SplashAd, getAdvertCode(), "ad_gdt_app_id");
        // The string "3" is used when the online parameter is absent.
        final String showTime = OnlineConfigManager.getInstance().getConfigParam("Platform_SplashAdShowTime", "3");

        try {
            // For example, "5" gives 5000 ms, while a non-numeric value such as "abc" throws and
            // falls back to 3000.
            fetchDelay =Integer.valueOf(showTime) * 1000;
        } catch (NumberFormatException e) {
            fetchDelay =3000;
            Logger.logError("fetchDelay 数据异常");
        }

        // The show is skipped when either id is empty.
        if (TextUtils.isEmpty(GdtConfig.appId) || TextUtils.isEmpty(GdtConfig.splashId)) {
            Logger.logInfo("GDT appid为空  不展示开屏广告");
            callback.onError(0, "gdt  appid is null", getAdvertCode());
            return;
        }

        Logger.logInfo("gdt  splash  show");
        // The ad is drawn into the activity's content frame.
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        // The SplashAD object is not kept; only its listener holds the callback, and fetchDelay is
        // the constructor's last argument.
        new SplashAD(activity, container, GdtConfig.appId, GdtConfig.splashId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                callback.onEvent(0, getAdvertCode());
            }

            @Override
            public void onNoAD(AdError adError) {
                //返回广告失败的错误代码
                Logger.logInfo("gdt  splash  onNoAD : " + adError.getErrorCode());
                // The caller gets the SDK message with code 3, while the log records only the
                // SDK's error code.
                callback.onError(3, adError.getErrorMsg(), getAdvertCode());
            }

            @Override
            public void onADPresent() {
                //当显示ad成功时回调此方法
                callback.onEvent(4, getAdvertCode());
            }

            @Override
            public void onADClicked() {
                //当点击ad时回调此方法
                callback.onEvent(2, getAdvertCode());
            }

            // Tick and exposure are ignored; presence is reported through onADPresent alone.
            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {

            }

        }, fetchDelay);
    }


    @Override
    public String getAdvertCode() {
        return "gdt";
    }

}
