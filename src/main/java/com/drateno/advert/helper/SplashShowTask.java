/*
 * Runnable that asks one splash adapter to show for an activity, wiring a fresh SplashShowRelay;
 * listener is package-visible because the relay forwards every callback to it.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.splash.SplashAdvert;

final class SplashShowTask implements Runnable {
    final AdvertCallback listener;
    private Activity activity;
    private SplashAdvert splashAdvert;
    private AdvertHelper helper;

    SplashShowTask(AdvertHelper target, SplashAdvert advert, Activity activity, AdvertCallback listener) {
        this.helper = target;
        this.splashAdvert = advert;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.splashAdvert.showSplashAdvert(this.activity, new SplashShowRelay(this));
    }
}
