package com.ss.android.socialbase.downloader.downloader;

import android.os.IBinder;

/**
 * Hears when the download service is bound and when it is gone.
 */
public interface IDownloaderCallbacks {
    void onServiceConnected(IBinder binder);

    /**
     * Also called when this side unbinds, not only when the service dies.
     */
    void onServiceDisconnected();
}
