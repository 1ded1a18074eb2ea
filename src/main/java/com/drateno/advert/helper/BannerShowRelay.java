/*
 * Adapts one banner adapter's callbacks for a BannerShowTask and forwards them to the task's
 * listener. Adapter event 4 becomes listener event 6, and a delayed event 4 is scheduled to drive
 * the rotation.
 */
package com.drateno.advert.helper;

import android.os.Handler;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.util.Logger;

final class BannerShowRelay implements AdvertCallback {
    final BannerShowTask task;

    BannerShowRelay(BannerShowTask task) {
        this.task = task;
    }

    @Override
    public final void onEvent(int eventCode, String channelType) {
        Logger.logDebug("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + eventCode + ", advertCode = " + channelType);
        switch (eventCode) {
            case 0:
                this.task.listener.onEvent(0, channelType);
                return;
            case 2:
                this.task.listener.onEvent(2, channelType);
                return;
            case 4:
                // report the show, then signal rotation once the interval has passed
                AdvertHelper.showEnd(this.task.helper, AdvertType.Banner, channelType);
                // Event 6 reaches the listener before the delay is posted, so the show time is set
                // before rotation can fire.
                this.task.listener.onEvent(6, channelType);
                Logger.logDebug("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + this.task.interval);
                // new Handler() binds to the Looper of the thread delivering this event, so the
                // rotation later runs on that same thread; postDelayed takes the interval in
                // milliseconds.
                new Handler().postDelayed(new BannerDelayedShowTask(this, channelType), this.task.interval);
                return;
            default:
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage, String channelType) {
        Logger.logVerbose("Yodo1AdvertHelper, showBannerAdByChannel [" + channelType + "] Banner广告展示失败, " + "错误原因可能为: " + errorMessage + ", errorCode = " + errorCode);
        // The listener always receives 0 as the code; the adapter's errorCode appears only in the
        // log above.
        this.task.listener.onError(0, errorMessage, channelType);
    }
}
