/*
 * Adapts one native adapter's callbacks for a NativeShowTask and forwards them to the task's
 * listener. After a close or an error, it asks the helper to reload the same advert for the same
 * activity and channel, so a new load starts once the current one is used or has failed.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.util.Logger;

final class NativeShowRelay implements AdvertCallback {
    private NativeShowTask task;

    NativeShowRelay(NativeShowTask task) {
        this.task = task;
    }

    @Override
    public final void onEvent(int eventCode, String channelType) {
        Logger.logDebug("Yodo1AdvertHelper, showNativeAdvert callback, event = " + eventCode);
        switch (eventCode) {
            case 0:
                this.task.listener.onEvent(0, channelType);
                // The listener hears of the close before showEnd and the reload run.
                AdvertHelper.showEnd(this.task.helper, AdvertType.Native, channelType);
                this.task.helper.reloadNativeAdvert(this.task.nativeAdvert, this.task.activity, channelType);
                return;
            case 2:
                this.task.listener.onEvent(2, channelType);
                return;
            case 4:
                this.task.listener.onEvent(4, channelType);
                return;
            default:
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage, String channelType) {
        Logger.logWarning("Yodo1AdvertHelper, showNativeAdvert [" + channelType + "]原生广告展示失败, " + "错误原因可能为: errorMsg: " + errorMessage + ", errorCode = " + errorCode);
        // The listener always gets 2 as the error code; the adapter's code appears only in the
        // log.
        this.task.listener.onError(2, errorMessage, channelType);
        this.task.helper.reloadNativeAdvert(this.task.nativeAdvert, this.task.activity, channelType);
    }
}
