/*
 * Relays one splash adapter's callbacks for a SplashShowTask to the task's listener unchanged,
 * logging each one first. Unlike the banner and native relays, it neither renumbers events nor
 * replaces error codes.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertCallback;
import com.drateno.analytics.util.Logger;

final class SplashShowRelay implements AdvertCallback {
    private SplashShowTask task;

    SplashShowRelay(SplashShowTask task) {
        this.task = task;
    }

    @Override
    public final void onEvent(int eventCode, String channelType) {
        Logger.logDebug("Yodo1AdvertHelper, showSplashAdvert callback, event = " + eventCode + ", advertCode = " + channelType);
        // Every event code is passed through as is, whether or not the listener handles it.
        this.task.listener.onEvent(eventCode, channelType);
    }

    @Override
    public final void onError(int errorCode, String errorMessage, String channelType) {
        Logger.logVerbose("Yodo1AdvertHelper, showSplashAdvert error, [" + channelType + "]闪屏广告展示失败, " + "错误原因可能为: " + errorMessage + ", errorCode = " + errorCode);
        this.task.listener.onError(errorCode, errorMessage, channelType);
    }
}
