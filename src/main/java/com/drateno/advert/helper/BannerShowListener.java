/*
 * Rotates banners through helper.bannerPlayList and reports results to the app's BannerCallback.
 * Each request goes through helper.showBannerAdByChannel with this same object as the callback, so
 * one instance follows the whole rotation and keeps its place between calls. A show records the
 * time and tells the app; the later event 4 hides the current banner and requests the next
 * channel, wrapping to the start. Failures move forward through the list and, after the last one,
 * either restart or report failure.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

/**
 * Drives banner rotation across helper.bannerPlayList. index is the playlist position of the
 * channel now shown, and retrying is set once a rotation has started.
 */
final class BannerShowListener implements AdvertCallback {
    private Activity activity;
    private BannerCallback callback;
    private int index;
    private long interval;
    private AdvertHelper helper;
    /**
     * Milliseconds of the last successful show, set on event 6 and read only by the elapsed-time
     * debug log.
     */
    private long shownAt;
    private boolean retrying;

    /**
     * interval goes unchanged into every showBannerAdByChannel call, so every channel in the
     * rotation gets the same display time.
     */
    BannerShowListener(AdvertHelper target, BannerCallback listener, Activity activity, long interval) {
        this.helper = target;
        this.callback = listener;
        this.activity = activity;
        this.interval = interval;
        this.index = 0;
        this.shownAt = 0;
        this.retrying = false;
    }

    @Override
    public final void onEvent(int eventCode, String channelType) {
        Logger.logDebug("Yodo1AdvertHelper, showBannerAdByChannel, eventCode = " + eventCode + ", advertCode = " + channelType);
        switch (eventCode) {
            // banner was shown
            case 6:
                AnalyticsFacade.onEvent("BannerAdShowChannel", channelType, "success");
                AnalyticsFacade.onEvent("BannerAdShow", channelType, "success");
                this.shownAt = System.currentTimeMillis();
                Logger.logDebug("Yodo1AdvertHelper，Time1 == " + this.shownAt + "   " + channelType);
                this.callback.onBannerShow();
                Logger.logVerbose("Yodo1AdvertHelper, showBannerAdByChannel " + channelType + "   Banner广告展示成功");
                return;
            // display interval elapsed, rotate to the next channel
            case 4:
                // A dismissed banner drops the pending event 4 and requests no further channel,
                // which ends the loop.
                if (this.helper.bannerDismissed) {
                    Logger.logDebug("Yodo1AdvertHelper, Banner广告隐藏或者关闭  中止循环");
                    return;
                }
                // Records that a channel showed and its interval ran out; onError uses this to
                // restart from the top instead of reporting failure.
                this.retrying = true;
                Logger.logDebug("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + channelType);
                Logger.logDebug("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - this.shownAt) + "   " + channelType);
                Logger.logDebug("Yodo1AdvertHelper，Banner正常播放  advertCode == " + channelType);
                String nextChannel;
                // Wrap-around: with three channels, index 1 moves to 2 and index 2 returns to 0.
                // The list is assumed non-empty, since get is called on both branches.
                if (this.index < this.helper.bannerPlayList.size() - 1) {
                    this.index++;
                    nextChannel = this.helper.bannerPlayList.get(this.index);
                    Logger.logDebug("Yodo1AdvertHelper, Banner正常播放,播放下一顺位的广告  nextCode = " + nextChannel);
                } else {
                    this.index = 0;
                    nextChannel = this.helper.bannerPlayList.get(this.index);
                    Logger.logDebug("Yodo1AdvertHelper, Banner正常播放, 全部播放完毕, 重新开始播 nextCode = " + nextChannel);
                }
                // The current banner is hidden before the next channel is shown, so two banners
                // are never shown at once. hideBanner leaves bannerDismissed alone, so the
                // rotation goes on.
                this.helper.hideBanner(this.activity);
                this.helper.showBannerAdByChannel(this.activity, nextChannel, this.interval, this);
                return;
            // The app hears of the close before helper.hideBannerAd runs.
            case 0:
                this.callback.onBannerClosed();
                this.helper.hideBannerAd(this.activity);
                return;
            case 2:
                AnalyticsFacade.onEvent("BannerAdClickChannel", channelType, "");
                this.callback.onBannerClicked();
                return;
            default:
        }
    }

    @Override
    public final void onError(int code, String message, String channelType) {
        // Each failure is counted per channel and stored through ErrorCollector with an HTTP code
        // of 0 before the next channel is chosen.
        AnalyticsFacade.onEvent("BannerAdShowChannel", channelType, "fail");
        ErrorCollector.getInstance().recordError(this.activity, channelType, code, 0, message, AdvertType.Banner);
        String nextChannel;
        // With three channels, failures at index 0 and 1 try index 1 and then 2 without telling
        // the app.
        if (this.index < this.helper.bannerPlayList.size() - 1) {
            this.index++;
            nextChannel = this.helper.bannerPlayList.get(this.index);
            Logger.logDebug("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  nextCode = " + nextChannel);
            this.helper.showBannerAdByChannel(this.activity, nextChannel, this.interval, this);
            return;
        }
        Logger.logVerbose("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  banner展示失败 ...");
        // After the last channel fails: if a rotation had started, retrying is cleared, the banner
        // hidden and the list restarted at 0. A second fully failed pass then reaches
        // onBannerShowFailed, unless an interval has run out in between and set retrying again.
        if (this.retrying) {
            this.retrying = false;
            this.index = 0;
            nextChannel = this.helper.bannerPlayList.get(this.index);
            this.helper.hideBanner(this.activity);
            Logger.logDebug("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  重头开始播 ");
            this.helper.showBannerAdByChannel(this.activity, nextChannel, this.interval, this);
            return;
        }
        this.callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
    }
}
