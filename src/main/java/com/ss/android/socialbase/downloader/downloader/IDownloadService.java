package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.c.DownloadNotificationConfig;
import com.ss.android.socialbase.downloader.f.DownloadInfo;

import java.util.List;

/**
 * The download service as another process sees it, through its binder (DownloadServiceStub).
 */
public interface IDownloadService extends IInterface {
    /**
     * Each method crosses by name and argument count, so a rename must reach both processes;
     * arguments and results must suit Parcel.writeValue.
     */
    void pause(int downloadId) throws RemoteException;

    void resume(int downloadId) throws RemoteException;

    boolean isDownloading(int downloadId) throws RemoteException;

    void cancel(int downloadId) throws RemoteException;

    void delete(int downloadId) throws RemoteException;

    void pauseAll() throws RemoteException;

    long getTotalBytes(int downloadId) throws RemoteException;

    int getStatus(int downloadId) throws RemoteException;

    boolean isCompleted(int downloadId) throws RemoteException;

    DownloadInfo getDownloadInfo(int downloadId) throws RemoteException;

    List<DownloadInfo> getInfosByName(String name) throws RemoteException;

    List<DownloadInfo> getInfosByUrl(String url) throws RemoteException;

    void pauseTasks(List<String> names) throws RemoteException;

    void retry(int downloadId) throws RemoteException;

    void restart(int downloadId) throws RemoteException;

    void clearTask(int downloadId) throws RemoteException;

    void setNotificationConfig(int downloadId, DownloadNotificationConfig config) throws RemoteException;

    boolean addTask(DownloadInfo info) throws RemoteException;

    void setNotification(int downloadId, Notification notification) throws RemoteException;

    /**
     * One flag; the service uses it as both of IDownloader's.
     */
    void setForegroundState(boolean foreground) throws RemoteException;

    /**
     * The status number written out, for example "1" for DownloadInfo.STATUS_RUNNING.
     */
    List<DownloadInfo> getInfosByStatus(String status) throws RemoteException;

    void removeTask(int downloadId) throws RemoteException;

    boolean isPaused(int downloadId) throws RemoteException;

    boolean hasActiveTasks() throws RemoteException;

    void clearHistory(int id) throws RemoteException;
}
