/*
 * Runnable that asks one native adapter to show at the given position and size, wiring a fresh
 * NativeShowRelay. nativeAdvert, activity, helper and listener stay package-visible because the
 * relay reads them to forward events and to reload the same advert.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.base.BaseAdvert;

final class NativeShowTask implements Runnable {
    private float posX;
    private float posY;
    private float width;
    private float height;
    final BaseAdvert nativeAdvert;
    final Activity activity;
    final AdvertHelper helper;
    final AdvertCallback listener;

    NativeShowTask(AdvertHelper target, BaseAdvert advert, Activity activity, float posX, float posY, float width, float height, AdvertCallback listener) {
        this.helper = target;
        this.nativeAdvert = advert;
        this.activity = activity;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.nativeAdvert.showNativeAdvert(this.activity, this.posX, this.posY, this.width, this.height, new NativeShowRelay(this));
    }
}
