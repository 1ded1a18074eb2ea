package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a plain placeholder ad, not the real SDK.
 */
public final class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config.appId);
        // the SDK's app downloads run on its downloader
        com.ss.android.socialbase.downloader.downloader.DownloadFacade.init(context);
    }

    /** Null until init. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
