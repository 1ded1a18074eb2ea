package com.ss.android.socialbase.downloader.e;

import android.util.Log;

/**
 * The downloader's log.
 */
public final class DownloadLogger {

    public static void log(int downloadId) {
        // Debug level, under the tag "Downloader".
        Log.d("Downloader", "download " + downloadId);
    }
}
