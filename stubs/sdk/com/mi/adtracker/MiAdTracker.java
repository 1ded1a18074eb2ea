package com.mi.adtracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Xiaomi's ad tracking SDK, which no registry serves: it only logs what it is told
 * to track.
 */
public class MiAdTracker {

    public static void trackInit(Context context, String appId) {
        Log.i("MiAdTracker", "init " + appId);
    }

    public static void trackRequestAd() {
        Log.i("MiAdTracker", "request");
    }

    public static void trackShowAd() {
        Log.i("MiAdTracker", "show");
    }

    public static void trackFetchedAd() {
        Log.i("MiAdTracker", "fetched");
    }
}
