/*
 * Links one channel's VideoAdvert to the caller's callback for a single showVideoAdByChannel run.
 * Every event and error is forwarded to the parent's callback first. After that, finish (5) ends
 * the show through AdvertHelper.showEnd, while close (0) and any error start a reload of that same
 * channel's video.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.util.Logger;

/**
 * 视频广告展示回调
 */
final class VideoShowChannelCallback implements AdvertCallback {

    /**
     * 父实例
     */
    private VideoShowRunnable parent;

    /**
     * 构造函数
     */
    VideoShowChannelCallback(VideoShowRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onEvent(int event, String channel) {
        Logger.logDebug("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + event + ", advertCode = " + channel);

        // Forwarding first means the caller handles close or finish before the helper ends the
        // show or reloads.
        parent.callback.onEvent(event, channel);

        if (event == 5) {
            AdvertHelper.showEnd(parent.helper, AdvertType.Video, channel);
        } else if (event == 0) {
            //预加载视频广告
            parent.helper.reloadVideoAdvert(parent.videoAdvert, parent.activity, channel);
        }
    }

    @Override
    public final void onError(int errorId, String message, String channel) {
        Logger.logVerbose("Yodo1AdvertHelper, showVideoAdByChannel " + channel + "的视频广告展示失败, 错误原因可能为: " + message + ", errorCode = " + errorId);
        parent.callback.onError(errorId, message, channel);
        // The reload uses the channel that failed, while the forwarded error may already have
        // moved the caller on to the next channel.
        parent.helper.reloadVideoAdvert(parent.videoAdvert, parent.activity, channel);
    }
}
