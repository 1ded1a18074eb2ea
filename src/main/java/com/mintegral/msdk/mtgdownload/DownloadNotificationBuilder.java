/*
 * Builds the progress notification for one download. Each setter sends its value to one of three
 * back ends, chosen from the app's target SDK and the device's API level. The base class's compat
 * builder is used when both are at least 26, its platform builder on Jelly Bean and later, and
 * plain fields below that. Setters return this so calls chain, and buildNotification reads
 * whatever they wrote.
 */
package com.mintegral.msdk.mtgdownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mintegral.msdk.base.utils.CommonUtils;

final class DownloadNotificationBuilder extends BaseNotificationBuilder {
  Context context;
  String progressText;
  String text;
  String title;

  public DownloadNotificationBuilder(Context context) {
    super(context);
    this.context = context;
  }

  public final DownloadNotificationBuilder setText(final CharSequence text) {
    // versionCode stays 0 when context is null, so the test for 26 or above fails and the call
    // falls through to the platform builder or the fields. For example, an app targeting 25 on an
    // API 28 device takes the platform-builder branch.
    int versionCode = 0;
    if (context != null) {
      versionCode = CommonUtils.getTargetSdkVersion(context);
    }

    if (versionCode >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.compatBuilder.setContentText(text);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      this.builder.setContentText(text);
    } else {
      // Below Jelly Bean the text is only kept as a string.
      this.text = text.toString();
    }
    return this;
  }

  public final DownloadNotificationBuilder setTitle(CharSequence title) {
    int versionCode = 0;
    if (context != null) {
      versionCode = CommonUtils.getTargetSdkVersion(context);
    }

    if (versionCode >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.compatBuilder.setContentTitle(title);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      this.builder.setContentTitle(title);
    } else {
      this.title = title.toString();
    }
    return this;
  }

  public final DownloadNotificationBuilder setProgressPercent(int progressPercent) {
    int versionCode = 0;
    if (context != null) {
      versionCode = CommonUtils.getTargetSdkVersion(context);
    }

    if (versionCode >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The maximum is fixed at 100 and the bar is never indeterminate, so progressPercent is read
      // as 0 to 100; for example, 42 draws the bar at 42%.
      this.compatBuilder.setProgress(100, progressPercent, false);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      this.builder.setProgress(100, progressPercent, false);
    } else {
      // Below Jelly Bean a label is kept instead; for example, 42 becomes "42%".
      this.progressText = progressPercent + "%";
    }
    return this;
  }

  public final Notification buildNotification() {
    int versionCode = 0;
    if (context != null) {
      versionCode = CommonUtils.getTargetSdkVersion(context);
    }

    if (versionCode >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return compatBuilder.build();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      return builder.build();
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      // Below Jelly Bean a fresh notification is built that carries only the stored title as
      // ticker and the base class's content intent, and it is kept in the inherited notification
      // field.
      this.notification = new NotificationCompat.Builder(builderContext)
      .setTicker(title)
      .setContentIntent(this.contentIntent).build();
    } else {
      this.notification = new Notification.Builder(builderContext)
      .setTicker(title)
      .setContentIntent(this.contentIntent).build();
    }

    return notification;
  }

  public final void addNotificationAction(int icon, String title, PendingIntent pendingIntent) {
    int versionCode = 0;
    if (context != null) {
      versionCode = CommonUtils.getTargetSdkVersion(context);
    }

    if (versionCode >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.compatBuilder.addAction(icon, title, pendingIntent);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // Below Jelly Bean the action is dropped without effect.
      this.builder.addAction(icon, title, pendingIntent);
    }
  }
}
