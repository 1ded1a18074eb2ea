package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.c.DownloadNotificationConfig;
import com.ss.android.socialbase.downloader.f.DownloadInfo;
import com.ss.android.socialbase.downloader.impls.LocalDownloaderProxy;

import java.util.List;

/**
 * The download service in a process of its own: its binder runs the calls of the other process on
 * this process's downloader.
 */
public class IndependentProcessDownloadService extends Service {
    private DownloadServiceStub binder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static state is per process, so the facade needs its own context here before any holder
        // is used.
        DownloadFacade.init(this);
        final IDownloader downloader = new LocalDownloaderProxy(true);
        // DownloadServiceStub calls these by reflection for incoming transactions; each only hands
        // over to this process's downloader.
        binder = new DownloadServiceStub(new IDownloadService() {
            // Reads the field when called, after onCreate has set it.
            public IBinder asBinder() { return binder; }
            public void pause(int id) { downloader.pause(id); }
            public void resume(int id) { downloader.resume(id); }
            public boolean isDownloading(int id) { return downloader.isDownloading(id); }
            public void cancel(int id) { downloader.cancel(id); }
            public void delete(int id) { downloader.delete(id); }
            public void pauseAll() { downloader.pauseAll(); }
            public long getTotalBytes(int id) { return downloader.getTotalBytes(id); }
            public int getStatus(int id) { return downloader.getStatus(id); }
            public boolean isCompleted(int id) { return downloader.isCompleted(id); }
            public DownloadInfo getDownloadInfo(int id) { return downloader.getDownloadInfo(id); }
            public List<DownloadInfo> getInfosByName(String name) { return downloader.getInfosByName(name); }
            public List<DownloadInfo> getInfosByUrl(String url) { return downloader.getInfosByUrl(url); }
            public void pauseTasks(List<String> names) { downloader.pauseTasks(names); }
            public void retry(int id) { downloader.retry(id); }
            public void restart(int id) { downloader.restart(id); }
            public void clearTask(int id) { downloader.clearTask(id); }
            public void setNotificationConfig(int id, DownloadNotificationConfig config) { downloader.setNotificationConfig(id, config); }
            public boolean addTask(DownloadInfo info) { return downloader.addTask(info); }
            public void setNotification(int id, Notification notification) { downloader.setNotification(id, notification); }
            // The one flag from the other process serves as both needForeground and
            // autoHideNotification.
            public void setForegroundState(boolean foreground) { downloader.setForegroundState(foreground, foreground); }
            public List<DownloadInfo> getInfosByStatus(String status) { return downloader.getInfosByStatus(status); }
            public void removeTask(int id) { downloader.removeTask(id); }
            public boolean isPaused(int id) { return downloader.isPaused(id); }
            public boolean hasActiveTasks() { return downloader.hasActiveTasks(); }
            public void clearHistory(int id) { downloader.clearHistory(id); }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the one binder made in onCreate.
        return binder;
    }
}
