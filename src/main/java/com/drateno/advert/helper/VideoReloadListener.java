/*
 * Receives the result of a video advert reload started by VideoReloadTask. Both outcomes are
 * counted per channel, and a failure is also stored through ErrorCollector together with its HTTP
 * code.
 */
package com.drateno.advert.helper;

import com.drateno.advert.ReloadCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

final class VideoReloadListener implements ReloadCallback {
    private VideoReloadTask reloadTask;

    VideoReloadListener(VideoReloadTask task) {
        this.reloadTask = task;
    }

    @Override
    public final void onReloadSuccess(String channelType) {
        AnalyticsFacade.onEvent("VideoAdReloadResultChannel", channelType, "success");
        Logger.logDebug("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕,  advertCode = " + channelType);
    }

    @Override
    public final void onReloadFailed(int errorCode, int httpCode, String message, String channelType) {
        AnalyticsFacade.onEvent("VideoAdReloadResultChannel", channelType, "fail");
        Logger.logDebug("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, advertCode = " + channelType);
        // The activity is taken from the task that started the reload, since this listener holds
        // none.
        ErrorCollector.getInstance().recordError(this.reloadTask.activity, channelType, errorCode, httpCode, message, AdvertType.Video);
    }
}
