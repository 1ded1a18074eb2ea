/*
 * Packages a banner alignment change as a Runnable, so the caller can post it to the thread it
 * chooses; when run, it passes the stored activity and alignment value to the banner's
 * setBannerAlign.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.banner.BannerAdvert;

final class BannerAlignTask implements Runnable {
    private Activity activity;
    private int alignment;
    private BannerAdvert bannerAdvert;
    private AdvertHelper helper;

    BannerAlignTask(AdvertHelper target, BannerAdvert advert, Activity activity, int alignment) {
        this.helper = target;
        this.bannerAdvert = advert;
        this.activity = activity;
        this.alignment = alignment;
    }

    @Override
    public final void run() {
        this.bannerAdvert.setBannerAlign(this.activity, this.alignment);
    }
}
