/*
 * Turns a finished download into an install prompt. onPostExecute posts a notification that opens
 * the APK with the system viewer, opens it at once when the app is in the foreground, and reports
 * the outcome to the download's client Messenger. It then clears the task through the shared
 * DownloadTaskManager. The constructor calls NotificationHelper.createChannel before anything is
 * posted.
 */
package com.mintegral.msdk.mtgdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.mintegral.msdk.base.utils.CommonUtils;
import com.mintegral.msdk.base.utils.MTGFileProvider;

import java.io.File;

final class InstallPromptTask extends AsyncTask<String, Void, Integer> {
  public int notificationId;
  public String filePath;
  final DownloadTaskManager manager;
  private DownloadAgent.DownloadInfo downloadInfo;
  private Context context;
  private NotificationManager notificationManager;

  public InstallPromptTask(DownloadTaskManager downloadTaskManager,
                           Context context,
                           int notificationId, DownloadAgent.DownloadInfo downloadEntity, String filePath) {
    this.manager = downloadTaskManager;
    // Keeps the application context, so the task holds no Activity.
    this.context = context.getApplicationContext();
    this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationHelper.createChannel(this.notificationManager);
    this.notificationId = notificationId;
    this.downloadInfo = downloadEntity;
    this.filePath = filePath;
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected final void onPostExecute(Integer result) {
    try {
      // Any result other than 1 cancels the prompt notification and reports arg1=3 instead.
      if (result == 1) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
          // Content URIs through the ".mtgFileProvider" authority are used only when both the
          // target SDK and the device are at least N, where file URIs handed to another app throw.
          // A null URI leaves the intent without data, and any exception falls back to a file URI.
          if (CommonUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = MTGFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".mtgFileProvider", new File(this.filePath));
            if (uri != null) {
              intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
          } else {
            intent.setDataAndType(Uri.fromFile(new File(this.filePath)),
                                  "application/vnd.android.package-archive");
          }
        } catch (Exception e) {
          intent.setDataAndType(Uri.fromFile(new File(this.filePath)),
                                "application/vnd.android.package-archive");
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                                        context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = DownloadTaskManager.buildNotification(context, DownloadStrings.TICKER_INSTALL, pendingIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The prompt uses notificationId + 1, so clearTask, which cancels notificationId, removes
        // the progress notification but leaves this one. Auto-cancel dismisses it on tap.
        this.notificationManager.notify(this.notificationId + 1, notification);

        // Jump to installation interface if current applications run in foreground
        if (DownloadTaskManager.isAppInForeground(context)) {
          // In the foreground the prompt is withdrawn and the installer launched directly;
          // FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context.
          this.notificationManager.cancel(this.notificationId + 1);
          context.startActivity(intent);
        }
        // The client gets what=5, arg1=1, the notification id in arg2 and the file path under
        // "filename". The task is cleared whether or not the send throws RemoteException.
        Bundle bundle = new Bundle();
        bundle.putString("filename", this.filePath);
        Message message = Message.obtain();
        message.what = 5;
        message.arg1 = 1;
        message.arg2 = this.notificationId;
        message.setData(bundle);
        try {
          if (this.manager.messengers.get(this.downloadInfo) != null) {
            this.manager.messengers.get(this.downloadInfo).send(message);
          }
          this.manager.clearTask(context, this.notificationId);
        } catch (RemoteException e) {
          this.manager.clearTask(context, this.notificationId);
        }
      } else {
        this.notificationManager.cancel(this.notificationId + 1);
        Bundle bundle = new Bundle();
        bundle.putString("filename", this.filePath);
        Message message = Message.obtain();
        message.what = 5;
        message.arg1 = 3;
        message.arg2 = this.notificationId;
        message.setData(bundle);
        try {
          if (this.manager.messengers.get(this.downloadInfo) != null) {
            this.manager.messengers.get(this.downloadInfo).send(message);

          }
          this.manager.clearTask(context, this.notificationId);
        } catch (RemoteException e) {
          this.manager.clearTask(context, this.notificationId);
        }

      }
    } catch (Throwable t) {
      // Any throwable during prompting still triggers clearTask.
      this.manager.clearTask(context, this.notificationId);
    }
  }

  /**
   * Returns 1 without background work, which selects the install path in onPostExecute.
   */
  protected final Integer doInBackground(String[] strings) {
    return 1;
  }

}
