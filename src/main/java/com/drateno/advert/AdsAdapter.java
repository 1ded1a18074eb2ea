package com.drateno.advert;

import android.app.Activity;

/**
 * An ad channel's adapter. AdvertManager creates adapters by class name and keys them by their
 * lower-cased advert code.
 */
public abstract class AdsAdapter implements AdvertLifecycle {

    /**
     * AdvertManager lower-cases this code to key the adapter.
     */
    public abstract String getAdvertCode();

    /**
     * Checks that the channel's components are in the host's manifest; channels without such a
     * check keep this one, which checks nothing.
     */
    public void validateAdsAdapter(Activity activity) {
    }
}
