package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.c.DownloadNotificationConfig;
import com.ss.android.socialbase.downloader.downloader.TaskStore;
import com.ss.android.socialbase.downloader.f.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ByteDance's download engine, which no registry serves: each task of the store is
 * downloaded to its save path piece by piece on a thread of its own, and goes on from the bytes it
 * has after a pause (an HTTP range).
 */
public class LocalDownloadCore {
    private final TaskStore store;
    private final Map<Integer, Thread> running = new ConcurrentHashMap<Integer, Thread>();
    /** The last thread of each task, which a new one waits for, so that the file has one writer. */
    private final Map<Integer, Thread> last = new ConcurrentHashMap<Integer, Thread>();

    public LocalDownloadCore(TaskStore store) {
        this.store = store;
    }

    public void retry(int downloadId) {
        start(downloadId);
    }

    public void resume(int downloadId) {
        int status = getStatus(downloadId);
        if (status == DownloadInfo.STATUS_PAUSED || status == DownloadInfo.STATUS_FAILED) {
            start(downloadId);
        }
    }

    public void restart(int downloadId) {
        stop(downloadId, DownloadInfo.STATUS_NONE);
        DownloadInfo info = store.getDownloadInfo(downloadId);
        if (info != null) {
            file(info).delete();
            start(downloadId);
        }
    }

    public void pause(int downloadId) {
        stop(downloadId, DownloadInfo.STATUS_PAUSED);
    }

    public void pauseAll() {
        for (Integer downloadId : running.keySet()) {
            pause(downloadId);
        }
    }

    public void pauseTasks(List<String> names) {
        for (String name : names) {
            for (DownloadInfo info : store.getInfosByName(name)) {
                pause(info.getId());
            }
        }
    }

    public void cancel(int downloadId) {
        stop(downloadId, DownloadInfo.STATUS_CANCELED);
        DownloadInfo info = store.getDownloadInfo(downloadId);
        if (info != null) {
            file(info).delete();
            info.setCurBytes(0);
        }
    }

    public void delete(int downloadId) {
        cancel(downloadId);
        removeTask(downloadId);
    }

    public void clearTask(int downloadId) {
        removeTask(downloadId);
    }

    public void removeTask(int downloadId) {
        stop(downloadId, DownloadInfo.STATUS_PAUSED);
        store.removeDownloadInfo(downloadId);
    }

    /** This stand-in shows no notifications. */
    public void setNotificationConfig(int downloadId, DownloadNotificationConfig config) {
    }

    public DownloadInfo getDownloadInfo(int downloadId) {
        return store.getDownloadInfo(downloadId);
    }

    public boolean isDownloading(int downloadId) {
        return getStatus(downloadId) == DownloadInfo.STATUS_RUNNING;
    }

    public boolean isPaused(int downloadId) {
        return getStatus(downloadId) == DownloadInfo.STATUS_PAUSED;
    }

    public boolean isCompleted(int downloadId) {
        return getStatus(downloadId) == DownloadInfo.STATUS_SUCCEEDED;
    }

    private int getStatus(int downloadId) {
        DownloadInfo info = store.getDownloadInfo(downloadId);
        return info == null ? DownloadInfo.STATUS_NONE : info.getStatus();
    }

    private static File file(DownloadInfo info) {
        return new File(info.getSavePath(), info.getName());
    }

    private synchronized void start(int downloadId) {
        final DownloadInfo info = store.getDownloadInfo(downloadId);
        if (info == null || running.containsKey(downloadId)) {
            return;
        }
        info.setStatus(DownloadInfo.STATUS_RUNNING);
        final Thread[] previous = new Thread[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previous[0] != null) {
                        previous[0].join();
                    }
                    download(info);
                } catch (InterruptedException e) {
                    finish(info.getId(), Thread.currentThread(), DownloadInfo.STATUS_FAILED);
                }
            }
        }, "download-" + downloadId);
        previous[0] = last.put(downloadId, worker);
        running.put(downloadId, worker);
        worker.start();
    }

    /** The task's thread sees that it is no longer the running one, and stops. */
    private synchronized void stop(int downloadId, int status) {
        DownloadInfo info = store.getDownloadInfo(downloadId);
        if (running.remove(downloadId) != null && info != null) {
            info.setStatus(status);
        }
    }

    private void download(DownloadInfo info) {
        int downloadId = info.getId();
        Thread self = Thread.currentThread();
        File file = file(info);
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            long done = file.length();
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            done = append ? done : 0;
            info.setTotalBytes(done + connection.getContentLengthLong());
            info.setCurBytes(done);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int count;
                while (running.get(downloadId) == self && (count = in.read(buffer)) != -1) {
                    synchronized (this) {
                        // stop() takes this lock too: once it ran, no count is written back
                        if (running.get(downloadId) != self) {
                            break;
                        }
                        out.write(buffer, 0, count);
                        done += count;
                        info.setCurBytes(done);
                    }
                }
            }
            finish(downloadId, self, DownloadInfo.STATUS_SUCCEEDED);
        } catch (IOException e) {
            finish(downloadId, self, DownloadInfo.STATUS_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized void finish(int downloadId, Thread self, int status) {
        if (running.remove(downloadId, self)) {
            store.getDownloadInfo(downloadId).setStatus(status);
        }
    }
}
