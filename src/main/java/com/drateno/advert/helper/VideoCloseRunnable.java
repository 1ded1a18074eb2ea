/*
 * Completes a video close after VideoShowCallback's 500 ms delay. It reads the owner's
 * videoFinished flag when it runs, so a finish event (5) that arrives within that window after the
 * close event (0) still counts. A set flag reports onVideoClosed(true) and logs "finish" to both
 * analytics events and the monetization tracker. Otherwise it reports false and logs "close".
 */
package com.drateno.advert.helper;

import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

/**
 * 渠道播放完成或播放关闭回调
 */
final class VideoCloseRunnable implements Runnable {
    //父类对象
    private VideoShowCallback owner;
    //广告渠道码
    private String advertCode;

    /**
     * 构造函数
     *
     * @param owner  广告实例
     * @param advertCode 广告渠道码
     */
    VideoCloseRunnable(VideoShowCallback owner, String advertCode) {
        this.owner = owner;
        this.advertCode = advertCode;
    }

    @Override
    public final void run() {
        if (owner.videoFinished) {
            owner.videoCallback.onVideoClosed(true);
            Logger.logDebug("Yodo1AdvertHelper video  统计  finish ");
            Logger.logVerbose("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
            AnalyticsFacade.onEvent("VideoAdShowResultChannel", advertCode, "finish");
            AnalyticsFacade.onEvent("VideoAdShow", advertCode, "finish");
            // Same result label as the analytics events above, tagged with the ad kind "video".
            com.liulishuo.okdownload.SdkHelper.trackMonetized("Ad_Monetized", advertCode, "finish", "video");
        } else {
            owner.videoCallback.onVideoClosed(false);
            Logger.logDebug("Yodo1AdvertHelper video  统计  close ");
            Logger.logVerbose("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
            AnalyticsFacade.onEvent("VideoAdShowResultChannel", advertCode, "close");
            AnalyticsFacade.onEvent("VideoAdShow", advertCode, "close");
            com.liulishuo.okdownload.SdkHelper.trackMonetized("Ad_Monetized", advertCode, "close", "video");
        }
    }
}
