package com.drateno.advert.base;

import android.app.Activity;

import com.drateno.advert.AdsAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;

/**
 * 广告基类
 */
public abstract class BaseAdvert extends AdsAdapter {

    /**
     * 广告是否加载完毕
     */
    public abstract boolean isAvailable();

    /**
     * Shows the native ad at that rectangle of the activity, in pixels. Only native channels have
     * one; the others report the show failed.
     */
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, AdvertCallback callback) {
        callback.onError(0, "no native advert", getAdvertCode());
    }

    /**
     * Preloads the native ad; the others report the load failed for want of an id.
     */
    public void reloadNativeAdvert(Activity activity, ReloadCallback callback) {
        callback.onReloadFailed(5, 0, "no native advert", getAdvertCode());
    }

    /**
     * Takes the shown native ad off the activity.
     */
    public void removeNativeAdvert(Activity activity) {
    }

}
