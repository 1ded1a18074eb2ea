package com.mintegral.msdk.mtgdownload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The download notifications' channel and the intents of their buttons, which go to the
 * DownloadService as "<id>:<action>".
 */
final class NotificationHelper {
  static final String EXTRA_ACTION = "com.mintegral.msdk.broadcast.download.msg";

  static void createChannel(NotificationManager manager) {
    // Checking first leaves an existing channel and its user settings as they are.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("download") == null) {
      // Low importance makes no sound on progress updates.
      manager.createNotificationChannel(new NotificationChannel("download", "Downloads", NotificationManager.IMPORTANCE_LOW));
    }
  }

  static Intent createActionIntent(int id, String action) {
    // Example: id 7 gives "7:" followed by the action.
    return new Intent().putExtra(EXTRA_ACTION, id + ":" + action);
  }

  /** One request code per download and action, so that each button keeps its own intent. */
  static PendingIntent getPendingIntent(Context context, Intent intent) {
    intent.setClass(context, DownloadService.class);
    // FLAG_IMMUTABLE exists from M. UPDATE_CURRENT replaces the extras of an existing matching
    // intent.
    int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    // The request code is the hash of "<id>:<action>", so each download and button pair gets its
    // own PendingIntent.
    return PendingIntent.getService(context, intent.getStringExtra(EXTRA_ACTION).hashCode(), intent, flags);
  }
}
