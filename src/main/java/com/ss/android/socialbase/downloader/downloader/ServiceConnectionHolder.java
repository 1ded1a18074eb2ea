package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.f.DownloadListener2;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The download service of one mode (none for downloads in this process): it starts and binds it,
 * tells the callbacks of the binding, posts the downloads' notifications and keeps the listeners.
 */
public class ServiceConnectionHolder<T extends Service> {
    private final Class<T> serviceClass;
    /**
     * Copy-on-write: adding or removing while another thread iterates needs no lock, and a
     * listener added twice is kept once.
     */
    private final Set<DownloadListener2> listeners = new CopyOnWriteArraySet<DownloadListener2>();
    /**
     * Set from any thread and read in the connection callbacks, which Android runs on the main
     * thread.
     */
    private volatile IDownloaderCallbacks callbacks;
    private volatile boolean foreground;
    private ServiceConnection connection;

    ServiceConnectionHolder(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void setCallbacks(IDownloaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Starts the service for a download, and binds it once. */
    public synchronized void startService(int downloadId) {
        Context context = DownloadFacade.getContext();
        // The in-process holder has no class, and before init there is no context; both do
        // nothing.
        if (serviceClass == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, serviceClass).putExtra("downloadId", downloadId);
        // Started on every call so the service sees each download id; bound only once.
        context.startService(intent);
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    if (callbacks != null) {
                        callbacks.onServiceConnected(binder);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    if (callbacks != null) {
                        callbacks.onServiceDisconnected();
                    }
                }
            };
            // BIND_AUTO_CREATE creates the service if it is not running.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public synchronized void unbindService() {
        if (connection != null) {
            DownloadFacade.getContext().unbindService(connection);
            connection = null;
            // Android does not call onServiceDisconnected after our own unbind, so the callbacks
            // are told here.
            if (callbacks != null) {
                callbacks.onServiceDisconnected();
            }
        }
    }

    /** While in the foreground state, the downloads' notifications cannot be swiped away. */
    public void setForegroundState(boolean foreground) {
        this.foreground = foreground;
    }

    public void setNotification(int downloadId, Notification notification) {
        NotificationManager manager = (NotificationManager) DownloadFacade.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A null notification takes down the one shown for this id.
        if (notification == null) {
            manager.cancel(downloadId);
            return;
        }
        if (foreground) {
            // Flags are only added here; one posted in the foreground state keeps them.
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        }
        // The download id is the notification id, so each post replaces the last one for that
        // download.
        manager.notify(downloadId, notification);
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }
}
