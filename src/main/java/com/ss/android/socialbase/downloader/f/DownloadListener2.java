package com.ss.android.socialbase.downloader.f;

/**
 * A listener registered with the downloader's service holder.
 */
public interface DownloadListener2 {
}
