package com.drateno.advert.helper;

import com.drateno.advert.ReloadCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

/**
 * 重新加载广告结果回调，预加载
 */
final class ReloadResultCallback implements ReloadCallback {

    /**
     * 重新加载任务
     */
    private ReloadTask source;

    /**
     * 构造函数
     *
     * @param from 重新加载任务
     */
    ReloadResultCallback(ReloadTask from) {
        // Kept so a failure can be recorded against the task's context.
        source = from;
    }

    /**
     * 预加载完毕
     *
     * @param channel 实际渠道
     */
    @Override
    public final void onReloadSuccess(String channel) {

        //记录打点，使用channel作为统计参数。
        AnalyticsFacade.onEvent("InterstitialAdReloadResultChannel", channel, "success");
        // Success events are counted per real channel, not per requested one.
        Logger.logDebug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, advertCode = " + channel);
    }

    /**
     * 预加载失败, 记录错误信息
     *
     * @param code 错误码
     * @param subCode 渠道错误码
     * @param message 错误信息
     * @param channel 实际渠道
     */
    @Override
    public final void onReloadFailed(int code, int subCode, String message, String channel) {
        AnalyticsFacade.onEvent("InterstitialAdReloadResultChannel", channel, "fail");
        Logger.logDebug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, advertCode = " + channel);
        //预加载失败 记录错误信息
        ErrorCollector.getInstance().recordError(source.activity,channel,code,subCode,message, AdvertType.Interstitial);
    }
}
