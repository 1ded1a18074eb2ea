package com.mintegral.msdk.base.controller;

import android.content.Context;

/**
 * The app the SDK was started in; null before MIntegralSDK.init.
 */
public final class MTGSDKContext {
    private static volatile MTGSDKContext instance;
    private final Context context;

    private MTGSDKContext(Context context) {
        // Only the application context is kept, so no activity is held past its life.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // A second init replaces the first; volatile makes the new instance visible to other
        // threads.
        instance = new MTGSDKContext(context);
    }

    public static MTGSDKContext getInstance() {
        return instance;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
