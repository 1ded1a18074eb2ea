/*
 * Runnable that starts a reload of one native advert for an activity, with a NativeReloadListener
 * bound to this task; activity is package-visible so that listener can record failures against it.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.base.BaseAdvert;

final class NativeReloadTask implements Runnable {
    final Activity activity;
    private BaseAdvert nativeAdvert;
    private AdvertHelper helper;

    NativeReloadTask(AdvertHelper target, BaseAdvert advert, Activity activity) {
        this.helper = target;
        this.nativeAdvert = advert;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.nativeAdvert.reloadNativeAdvert(this.activity, new NativeReloadListener(this));
    }
}
