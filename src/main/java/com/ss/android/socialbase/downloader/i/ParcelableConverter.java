package com.ss.android.socialbase.downloader.i;

import com.ss.android.socialbase.downloader.c.DownloadNotificationConfig;

public final class ParcelableConverter {

    /** The config as the service's binder takes it: it is Parcelable as it is. */
    public static DownloadNotificationConfig toAidl(DownloadNotificationConfig config, boolean remote) {
        // The same object for either value of remote.
        return config;
    }
}
