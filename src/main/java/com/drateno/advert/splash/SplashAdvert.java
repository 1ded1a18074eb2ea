package com.drateno.advert.splash;

import android.app.Activity;

import com.drateno.advert.AdsAdapter;
import com.drateno.advert.AdvertCallback;

/**
 * A splash channel: loads and shows in one step, at launch. It is no BaseAdvert, so the helper
 * starts no preload for it.
 */
public abstract class SplashAdvert extends AdsAdapter {

    /**
     * Loading and showing happen in this one call, so there is no separate loaded check or reload.
     */
    public abstract void showSplashAdvert(Activity activity, AdvertCallback callback);
}
