/*
 * Receives the result of a native advert reload started by NativeReloadTask. Success and failure
 * are both counted per channel, and a failure is also stored through ErrorCollector together with
 * its HTTP code.
 */
package com.drateno.advert.helper;

import com.drateno.advert.ReloadCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

final class NativeReloadListener implements ReloadCallback {
    private NativeReloadTask task;

    NativeReloadListener(NativeReloadTask task) {
        this.task = task;
    }

    @Override
    public final void onReloadSuccess(String channelType) {
        AnalyticsFacade.onEvent("NativeAdReloadResultChannel", channelType, "success");
        Logger.logDebug("Yodo1AdvertHelper, reloadNativeAdvert 预加载完毕, callback,  advertCode = " + channelType);
    }

    @Override
    public final void onReloadFailed(int errorCode, int httpCode, String message, String channelType) {
        AnalyticsFacade.onEvent("NativeAdReloadResultChannel", channelType, "fail");
        Logger.logDebug("Yodo1AdvertHelper, reloadNativeAdvert 预加载失败, callback, advertCode = " + channelType + ", errorCode = " + errorCode);
        // The activity comes from the task that started the reload, since this listener holds none
        // of its own.
        ErrorCollector.getInstance().recordError(this.task.activity, channelType, errorCode, httpCode, message, AdvertType.Native);
    }
}
