/*
 * Reports splash events to the app's SplashCallback and keeps show counts in preferences. Retries
 * go through helper.showSplashAdByChannel with this same object, so index carries over between
 * attempts. Each error is stored through ErrorCollector before the next channel is chosen.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.PreferenceReader;

/**
 * Tries the channels in helper.splashPlayList in order until one shows, then counts successful
 * shows in preferences.
 */
final class SplashShowListener implements AdvertCallback {
    private Activity activity;
    private SplashCallback callback;
    private int index;
    private AdvertHelper helper;

    SplashShowListener(AdvertHelper target, SplashCallback listener, Activity activity) {
        this.helper = target;
        this.callback = listener;
        this.activity = activity;
        this.index = 0;
    }

    @Override
    public final void onEvent(int eventCode, String channelType) {
        switch (eventCode) {
            case 0:
                this.callback.onSplashClosed();
                return;
            case 2:
                this.callback.onSplashClicked();
                return;
            case 4:
                this.callback.onSplashShow();
                Logger.logDebug("Yodo1AdvertHelper, showSplashAdByChannel callback, " + channelType + " 插屏广告展示成功");
                // count shows per channel and in total
                PreferenceReader.putInt(this.activity, channelType.toLowerCase(), PreferenceReader.getInt(this.activity, channelType.toLowerCase()) + 1);
                // The total is derived from helper.splashShowAllTimes rather than read back from
                // preferences, so it is only as current as that field.
                PreferenceReader.putInt(this.activity, "Platform_SplashAdShowAllTimes", this.helper.splashShowAllTimes + 1);
                return;
            default:
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage, String channelType) {
        ErrorCollector.getInstance().recordError(this.activity, channelType, errorCode, 0, errorMessage, AdvertType.Splash);
        String nextChannel;
        // With three channels, failures at index 0 and 1 try index 1 and then 2. A failure at
        // index 2, or any failure with an empty list, ends in onSplashShowFailed with no restart.
        if (this.index < this.helper.splashPlayList.size() - 1) {
            this.index++;
            nextChannel = this.helper.splashPlayList.get(this.index);
            Logger.logDebug("Yodo1AdvertHelper, showSplashAdByChannel error, 播放异常  nextCode = " + nextChannel);
            this.helper.showSplashAdByChannel(this.activity, nextChannel, this);
            return;
        }
        Logger.logVerbose("Yodo1AdvertHelper, showSplashAdByChannel error, Splash展示失败 ...");
        this.callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
    }
}
