/*
 * Runnable that starts a reload of one video advert for an activity, with a VideoReloadListener
 * bound to this task; activity is package-visible so that listener can record failures against it.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.video.VideoAdvert;

final class VideoReloadTask implements Runnable {
    final Activity activity;
    private AdvertHelper helper;
    private VideoAdvert videoAdvert;

    VideoReloadTask(AdvertHelper target, VideoAdvert advert, Activity activity) {
        this.helper = target;
        this.videoAdvert = advert;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.videoAdvert.reloadVideoAdvert(this.activity, new VideoReloadListener(this));
    }
}
