/*
 * Shows one channel's video ad when run. It hands the ad a new VideoShowChannelCallback, which
 * reads helper, videoAdvert, activity and callback back from these package-visible fields.
 * advertCode is used only for logging.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.analytics.util.Logger;

/**
 * 展示视频广告实例
 */
final class VideoShowRunnable implements Runnable {

    private String advertCode;
    final VideoAdvert videoAdvert;
    final Activity activity;
    final AdvertCallback callback;
    final AdvertHelper helper;

    /**
     * 构造函数
     */
    VideoShowRunnable(AdvertHelper helper, String channel, VideoAdvert videoAdvert, Activity activity, AdvertCallback callback) {
        this.helper = helper;
        this.advertCode = channel;
        this.videoAdvert = videoAdvert;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Logger.logDebug("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert: " + advertCode);
        // A fresh channel callback on each run, so every show reports through this runnable's
        // callback and helper.
        videoAdvert.showVideoAdvert(activity, new VideoShowChannelCallback(this));
    }
}
