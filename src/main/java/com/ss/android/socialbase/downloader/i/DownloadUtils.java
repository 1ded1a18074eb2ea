package com.ss.android.socialbase.downloader.i;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.f.DownloadInfo;

import java.util.List;

public final class DownloadUtils {

    /** The bytes of a download's chunks (each a Number). */
    public static long sumChunkBytes(List chunks) {
        long sum = 0;
        // A null list, as TaskStore.getChunks gives for an unknown id, throws here.
        for (Object chunk : chunks) {
            sum += ((Number) chunk).longValue();
        }
        return sum;
    }

    /** A download can start again unless it runs or is done, and it needs a place to go. */
    public static boolean canRetry(int status, String savePath, String name) {
        // TextUtils.isEmpty counts null and "" alike; new, paused, failed and canceled downloads
        // may start again.
        return status != DownloadInfo.STATUS_RUNNING && status != DownloadInfo.STATUS_SUCCEEDED
                && !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(name);
    }
}
