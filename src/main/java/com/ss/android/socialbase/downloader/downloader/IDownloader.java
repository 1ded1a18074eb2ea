package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;

import com.ss.android.socialbase.downloader.c.DownloadNotificationConfig;
import com.ss.android.socialbase.downloader.f.DownloadInfo;
import com.ss.android.socialbase.downloader.f.DownloadListener2;

import java.util.List;

/**
 * Control of the downloads: in this process, or in the download service's own.
 */
public interface IDownloader {
    void pause(int downloadId);

    void resume(int downloadId);

    boolean isDownloading(int downloadId);

    void cancel(int downloadId);

    void delete(int downloadId);

    void pauseAll();

    List<DownloadInfo> getInfosByName(String name);

    void pauseTasks(List<String> names);

    long getTotalBytes(int downloadId);

    /**
     * One of DownloadInfo.STATUS_*.
     */
    int getStatus(int downloadId);

    boolean isCompleted(int downloadId);

    DownloadInfo getDownloadInfo(int downloadId);

    /**
     * The download whose id DownloadFacade.getDownloadId gives for this url and folder.
     */
    DownloadInfo getDownloadInfo(String url, String savePath);

    int getTaskId(String url, String savePath);

    List<DownloadInfo> getInfosByUrl(String url);

    void retry(int downloadId);

    void restart(int downloadId);

    void clearTask(int downloadId);

    void setNotificationConfig(int downloadId, DownloadNotificationConfig config);

    boolean addTask(DownloadInfo info);

    void setNotification(int downloadId, Notification notification);

    /**
     * The service in its own process gets only one flag and passes it as both.
     */
    void setForegroundState(boolean needForeground, boolean autoHideNotification);

    boolean isMultiProcessEnabled();

    /**
     * The status as text, for example "2" for DownloadInfo.STATUS_PAUSED.
     */
    List<DownloadInfo> getInfosByStatus(String status);

    void removeTask(int downloadId);

    void addListener(DownloadListener2 listener);

    void removeListener(DownloadListener2 listener);

    boolean isPaused(int downloadId);

    void startDownloadService(int downloadId);

    void unbindService();

    boolean hasActiveTasks();

    void clearHistory(int id);
}
