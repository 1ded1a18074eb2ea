package com.mintegral.msdk.mtgdownload;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.base.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the download folder, going on from the part a pause left, with the
 * progress in the task's notification; a finished file goes to the install prompt.
 */
final class DownloadWorker extends Thread {
  private static final String TAG = DownloadWorker.class.getName();
  private final DownloadService service;
  private final DownloadAgent.DownloadInfo info;
  private final int notificationId;
  /**
   * This is set from other threads and read in the copy loop: 0 runs, 1 pauses, 2 cancels.
   */
  private volatile int stopReason;

  DownloadWorker(DownloadService service, DownloadAgent.DownloadInfo info, int notificationId, int mode) {
    this.service = service;
    this.info = info;
    this.notificationId = notificationId;
  }

  /** 1 pauses the download, keeping the part downloaded; 2 cancels it, deleting the part. */
  void stopDownload(int reason) {
    stopReason = reason;
  }

  /** A paused worker may still be writing its last piece: the next one for the file waits for it. */
  @Override
  public void run() {
    // Only a worker holding this same info object waits on the lock.
    synchronized (info) {
      download();
    }
  }

  private void download() {
    final Context context = service.getContext();
    File dir = DownloadTaskManager.getDownloadDir("", context, new boolean[1]);
    // Files are named by the url's MD5, so the same url resumes the same part file.
    String name = DownloadTaskManager.getStringMd5(info.url);
    // The file stays .part until complete, and only a full file becomes .apk.
    File part = new File(dir, name + ".part");
    final File apk = new File(dir, name + ".apk");
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationHelper.createChannel(manager);
    DownloadNotificationBuilder builder = service.tasks.get(notificationId).notificationBuilder;
    // Mode 2 gives the buttons of a running download; mode 1, used on failure, gives those of a
    // paused one.
    builder.clearActions();
    DownloadTaskManager.addNotificationActions(context, builder, notificationId, 2);
    builder.setTitle(info.title);
    HttpURLConnection connection = null;
    try {
      // This is what a pause left behind, and 0 when there is no part file.
      long done = part.length();
      connection = (HttpURLConnection) new URL(info.url).openConnection();
      if (done > 0) {
        // Example: 4096 bytes on disk sends "bytes=4096-".
        connection.setRequestProperty("Range", "bytes=" + done + "-");
      }
      int code = connection.getResponseCode();
      // Any other status, 416 included, goes to the failure path below.
      if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
        throw new IOException("HTTP " + code);
      }
      // a server that ignores the range sends the whole file again
      boolean append = code == HttpURLConnection.HTTP_PARTIAL;
      done = append ? done : 0;
      // Example: 4096 bytes kept plus 6000 still to come gives a total of 10096.
      long total = done + connection.getContentLengthLong();
      // Only a 206 appends; a 200 overwrites the part file from the start.
      try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
        byte[] buffer = new byte[8192];
        int count;
        int shown = -1;
        // The flag is checked before each read, so a stop takes effect within one 8192-byte piece.
        while (stopReason == 0 && (count = in.read(buffer)) != -1) {
          out.write(buffer, 0, count);
          done += count;
          // Example: 5048 of 10096 bytes gives 50. A total of 0 or less shows 0.
          int percent = total > 0 ? (int) (done * 100 / total) : 0;
          // Notifying only when the percent changes caps updates at 101. The stop check keeps a
          // pause from being overwritten.
          if (percent != shown && stopReason == 0) {
            shown = percent;
            builder.setProgressPercent(percent).setText(percent + "%").prepare().setOngoing(true);
            manager.notify(notificationId, builder.buildNotification());
          }
        }
      }
      // A pause keeps the part file for the next Range request.
      if (stopReason == 2) {
        part.delete();
      }
      // A stopped download or a failed rename ends without the install prompt.
      if (stopReason != 0 || !part.renameTo(apk)) {
        return;
      }
      // Permissions are set before the installer reads the file.
      DownloadTaskManager.setDefaultPermissions(apk.getPath());
      // The install prompt task is started on the main thread.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          new InstallPromptTask(service.manager, context, notificationId, info, apk.getPath()).execute();
        }
      });
    } catch (IOException e) {
      // The part file is kept, so the next try resumes from it.
      Logger.error(TAG, "download failed: " + info.url, e);
      // the notification's button goes on from here
      service.tasks.get(notificationId).worker = null;
      // The paused look has mode-1 buttons, a prefixed title, and can be swiped away.
      builder.clearActions();
      DownloadTaskManager.addNotificationActions(context, builder, notificationId, 1);
      builder.setTitle(DownloadStrings.TITLE_PAUSED_PREFIX + info.title).prepare().setOngoing(false);
      manager.notify(notificationId, builder.buildNotification());
    } finally {
      // This runs on every path, including after a stop.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
