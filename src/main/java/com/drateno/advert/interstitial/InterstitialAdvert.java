package com.drateno.advert.interstitial;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.base.BaseAdvert;

/**
 * An interstitial channel: preloaded, then shown over the activity.
 */
public abstract class InterstitialAdvert extends BaseAdvert {

    public abstract void showInterstitialAdvert(Activity activity, AdvertCallback callback);

    public abstract void reloadInterstitialAdvert(Activity activity, ReloadCallback callback);

    /**
     * isAvailable passes a null activity here. An implementation must answer from its own load
     * state and never dereference the activity.
     */
    public abstract boolean interstitialAdvertIsLoaded(Activity activity);

    /**
     * The adapters answer from their own load state, without the activity.
     */
    @Override
    public boolean isAvailable() {
        return interstitialAdvertIsLoaded(null);
    }
}
