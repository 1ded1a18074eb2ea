package mobi.oneway.sdk.utils.download;

import android.content.Context;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;

import mobi.oneway.sdk.common.bridge.BufferEvent;
import mobi.oneway.sdk.common.bridge.EventTarget;
import mobi.oneway.sdk.common.support.FileUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.SdkContext;

/**
 * Downloads APKs with OkDownload, in several connections when asked, into the download folder,
 * and tells the web app how each ended.
 */
public class Downloader {
    private static boolean started;

    /** Sets up OkDownload for this app, once. */
    public static synchronized void start() {
        Context context = AppContext.getContext();
        // With no context yet nothing is marked done, so a later call tries again.
        if (started || context == null) {
            return;
        }
        // setSingletonInstance throws IllegalArgumentException when an instance already exists,
        // for example one the host app set up. That instance is kept, and the flag is still set.
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(context).build());
        } catch (IllegalArgumentException alreadySet) {
            Logger.debug("OkDownload was set up before.");
        }
        started = true;
    }

    /** The path the APK is saved to, or null when there is no download folder. */
    public static String start(final DownloadTask task) {
        // After the first setup this returns at once.
        start();
        File dir = FileUtils.getDownloadDir(AppContext.getContext());
        if (dir == null) {
            return null;
        }
        final File file = new File(dir, task.getFileName());
        Logger.debug("Download " + task.getTitle() + ": " + task.getUrl() + " -> " + file);
        // Math.max turns 0 or a negative thread count into one connection: 0 → 1, 3 → 3.
        new com.liulishuo.okdownload.DownloadTask.Builder(task.getUrl(), dir.getAbsolutePath(), task.getFileName())
                .setConnectionCount(Math.max(1, task.getThreads()))
                .build()
                .enqueue(new DownloadListener2() {
                    @Override
                    public void taskStart(com.liulishuo.okdownload.DownloadTask okTask) {
                    }

                    @Override
                    public void taskEnd(com.liulishuo.okdownload.DownloadTask okTask, EndCause cause, Exception realCause) {
                        if (cause == EndCause.COMPLETED) {
                            SdkContext.sendEvent(EventTarget.BUFFER, BufferEvent.DOWNLOAD_APK_FINISH,
                                    task.getSessionId(), task.getCampaignId(), file.getAbsolutePath());
                        } else {
                            // Every end cause other than COMPLETED, including a cancel, reaches
                            // the web app as an error under its name.
                            Logger.error("Download failed: " + cause, realCause);
                            SdkContext.sendEvent(EventTarget.BUFFER, BufferEvent.DOWNLOAD_APK_ERROR,
                                    task.getSessionId(), task.getCampaignId(), cause.name());
                        }
                    }
                });
        // Returned at once, before the download ends; the outcome arrives later as a BUFFER event.
        return file.getAbsolutePath();
    }
}
