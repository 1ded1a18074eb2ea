/*
 * Reports native advert events to the app's NativeCallback and to analytics. Each retry goes back
 * through helper.showNativeAdByChannel with this same object, so index persists between attempts.
 * A show also stamps helper.lastNativeShowTime.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

/**
 * Tries the channels in helper.nativePlayList in order until one shows. It keeps the position and
 * size so each retry uses the same layout.
 */
final class NativeShowListener implements AdvertCallback {
    private Activity activity;
    private NativeCallback callback;
    private AdvertHelper helper;
    private int index;
    private float posX;
    private float posY;
    private boolean shown;
    private float width;
    private float height;

    /**
     * index starts at 0, so the first failure moves on to the second playlist entry.
     */
    NativeShowListener(AdvertHelper target, Activity activity, NativeCallback callback, float posX, float posY, float width, float height) {
        this.helper = target;
        this.activity = activity;
        this.callback = callback;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.index = 0;
        this.shown = false;
    }

    @Override
    public final void onEvent(int eventCode, String channelType) {
        Logger.logDebug("Yodo1AdvertHelper, showNativeByChannel callback, event = " + eventCode + ", advertCode = " + channelType);
        switch (eventCode) {
            case 0:
                this.callback.onNativeClosed();
                AnalyticsFacade.onEvent("NativeAdShowResultChannel", channelType, "close");
                AnalyticsFacade.onEvent("NativeAdShow", channelType, "close");
                return;
            case 2:
                this.callback.onNativeClicked();
                AnalyticsFacade.onEvent("NativeAdShowResultChannel", channelType, "click");
                return;
            case 4:
                // The show time is stored on the helper rather than here, so it outlives this
                // listener.
                this.helper.lastNativeShowTime = System.currentTimeMillis();
                this.callback.onNativeShow();
                Logger.logVerbose("Yodo1AdvertHelper, showNativeByChannel [" + channelType + "]" + "原生广告展示成功");
                return;
            default:
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage, String channelType) {
        AnalyticsFacade.onEvent("NativeAdShowResultChannel", channelType, "fail");
        String nextChannel;
        // With two channels, a failure at index 0 tries index 1, and a failure at index 1 falls
        // through to the failure callback. An empty list also falls through, because 0 < -1 is
        // false.
        if (this.index < this.helper.nativePlayList.size() - 1) {
            this.index++;
            nextChannel = this.helper.nativePlayList.get(this.index);
            Logger.logDebug("Yodo1AdvertHelper, showNativeByChannel error, nextCode = " + nextChannel);
            // The next channel's attempt is counted before it is requested.
            AnalyticsFacade.onEvent("NativeAdShowChannel", nextChannel, "");
            this.helper.showNativeAdByChannel(this.activity, nextChannel, this.posX, this.posY, this.width, this.height, this);
            return;
        }
        Logger.logDebug("Yodo1AdvertHelper, showNativeByChannel error, 原生广告展示失败 ...");
        // Unlike the banner rotation, there is no restart from the top: once the last channel
        // fails, the app gets a single load-failed code.
        if (this.callback != null) {
            this.callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
        }
    }
}
