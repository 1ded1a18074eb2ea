package com.mintegral.msdk.mtgdownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The two notification builders of a download (compat on the "download" channel, and the
 * framework's), kept in step.
 */
abstract class BaseNotificationBuilder {
  Context builderContext;
  NotificationCompat.Builder compatBuilder;
  Notification.Builder builder;
  Notification notification;
  PendingIntent contentIntent;

  BaseNotificationBuilder(Context context) {
    builderContext = context;
    compatBuilder = new NotificationCompat.Builder(context, "download").setSmallIcon(17301633);
    // The channel constructor exists only from O.
    builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "download") : new Notification.Builder(context);
    builder.setSmallIcon(17301633);
  }

  /** Removes the buttons, for new ones. */
  BaseNotificationBuilder clearActions() {
    // mActions is the compat builder's own list of buttons.
    compatBuilder.mActions.clear();
    // setActions() with no arguments exists from N; before that, the framework builder keeps its
    // old buttons.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      builder.setActions();
    }
    return this;
  }

  /** Stamps the notification with the time, before it is shown again. */
  BaseNotificationBuilder prepare() {
    // Both builders get one timestamp, so whichever is shown agrees.
    long now = System.currentTimeMillis();
    compatBuilder.setWhen(now);
    builder.setWhen(now);
    return this;
  }

  BaseNotificationBuilder setOngoing(boolean ongoing) {
    // An ongoing notification can't be swiped away.
    compatBuilder.setOngoing(ongoing);
    builder.setOngoing(ongoing);
    return this;
  }
}
