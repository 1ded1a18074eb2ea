/*
 * Holds one download's state (worker, notification builder, notification id, mode and info) as
 * stored in the manager's task table.
 */
package com.mintegral.msdk.mtgdownload;

final class DownloadTask {
  DownloadWorker worker;
  DownloadNotificationBuilder notificationBuilder;
  int notificationId;
  int mode;
  DownloadAgent.DownloadInfo downloadInfo;
  long[] progressStats = new long[3];

  public DownloadTask(DownloadAgent.DownloadInfo downloadEntity, int notificationId) {
    this.notificationId = notificationId;
    downloadInfo = downloadEntity;
  }
}
