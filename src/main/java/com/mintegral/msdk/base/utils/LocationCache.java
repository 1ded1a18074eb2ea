package com.mintegral.msdk.base.utils;

import android.location.Location;

/**
 * The last location fix the SDK got.
 */
public final class LocationCache {
    private static final LocationCache instance = new LocationCache();
    /**
     * The field is volatile, so a fix set on one thread is seen on others. It is null until the
     * first fix.
     */
    private volatile Location location;

    /** Hears of a location fix. */
    public interface LocationCallback {
    }

    public static LocationCache getInstance() {
        return instance;
    }

    /**
     * Each fix replaces the last, and null clears it.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
