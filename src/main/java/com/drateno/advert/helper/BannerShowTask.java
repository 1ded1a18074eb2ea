/*
 * Runnable that asks one banner adapter to show itself, wiring a fresh BannerShowRelay so the
 * adapter's callbacks reach the listener. listener, interval and helper stay package-visible
 * because the relay reads them back through this task.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.banner.BannerAdvert;

final class BannerShowTask implements Runnable {
    private Activity activity;
    private BannerAdvert bannerAdvert;
    final AdvertCallback listener;
    final long interval;
    final AdvertHelper helper;

    BannerShowTask(AdvertHelper target, BannerAdvert advert, Activity activity, AdvertCallback listener, long interval) {
        this.helper = target;
        this.bannerAdvert = advert;
        this.activity = activity;
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public final void run() {
        this.bannerAdvert.showBanner(this.activity, new BannerShowRelay(this));
    }
}
