package com.drateno.advert.banner;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.base.BaseAdvert;

/**
 * A banner channel: loaded when created, placed on the activity by BannerViewHelper.
 */
public abstract class BannerAdvert extends BaseAdvert {

    public abstract void showBanner(Activity activity, AdvertCallback callback);

    public abstract void removeBanner(Activity activity);

    public abstract void hideBanner(Activity activity);

    public abstract void setBannerAlign(Activity activity, int align);

    public abstract boolean hasLoadBanner();

    @Override
    public boolean isAvailable() {
        // A banner counts as available only after it has loaded, so a banner that has not loaded
        // yet is never offered.
        return hasLoadBanner();
    }
}
