/*
 * Coordinates running downloads through three shared structures: the task table keyed by
 * notification id, a map from download info to the client Messenger that receives status messages,
 * and the persistent store. Notification action intents reach handleDownloadAction, which pauses,
 * resumes or cancels the matching task and reports to its Messenger. clearTask removes a task from
 * all three structures and cancels its notification. Static helpers build notifications and their
 * actions, test network and foreground state, hash files and strings, and choose the download
 * folder.
 */
package com.mintegral.msdk.mtgdownload;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.mintegral.msdk.base.common.directory.DirectoryManager;
import com.mintegral.msdk.base.common.directory.DirectoryType;
import com.mintegral.msdk.base.utils.CommonUtils;
import com.mintegral.msdk.base.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class DownloadTaskManager {
  private static final String tag = DownloadTaskManager.class.getName();
  private SparseArray<DownloadTask> tasks;
  Map<DownloadAgent.DownloadInfo, Messenger> messengers;
  private DownloadStore store;

  public DownloadTaskManager(SparseArray<DownloadTask> tasks, Map<DownloadAgent.DownloadInfo, Messenger> messengers, DownloadStore store) {
    this.tasks = tasks;
    this.messengers = messengers;
    this.store = store;
  }

  /**
   * Adds the shifted title and url hash codes to the current time in milliseconds, narrows the
   * long sum to int and takes its absolute value. Because of the time term, the same download gets
   * a different id on each call.
   */
  static int generateNotificationId(DownloadAgent.DownloadInfo downloadEntity) {
    return Math
             .abs((int) ((downloadEntity.title.hashCode() >> 2)
                         + (downloadEntity.url.hashCode() >> 3)
                         + System.currentTimeMillis()));
  }

  // Icons are raw system drawable resource ids.
  static void addNotificationActions(Context context, DownloadNotificationBuilder builder,
                                     int id, int status) {
    // Both intents carry the task id with the words "continue" and "cancel", the same action words
    // handleDownloadAction compares against. Below Jelly Bean they stay null and no action is
    // added.
    PendingIntent continuePendingIntent = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      continuePendingIntent = NotificationHelper.getPendingIntent(context,
                              NotificationHelper.createActionIntent(id, "continue"));
    }
    PendingIntent cancelPendingIntent = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      cancelPendingIntent = NotificationHelper.getPendingIntent(context,
                            NotificationHelper.createActionIntent(id, "cancel"));
    }
    // Status 1 adds a resume action and status 2 a retry action, both firing the continue intent.
    // Any other status adds neither, yet the cancel action is still appended below.
    switch (status) {
    case 1:
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        builder.addNotificationAction(17301540,
                  DownloadStrings.LABEL_RESUME, continuePendingIntent);
      }
      break;
    case 2:
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        builder.addNotificationAction(17301539,
                  DownloadStrings.LABEL_RETRY, continuePendingIntent);
      }
      break;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      builder.addNotificationAction(
        17301560,
        DownloadStrings.LABEL_CANCEL, cancelPendingIntent);
    }
  }

  /**
   * Returns true only when a running process named exactly as this package reports foreground
   * importance. A null process list counts as background.
   */
  static boolean isAppInForeground(Context context) {
    ActivityManager
    activityManager = (ActivityManager)
                      context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo>
    services = activityManager.getRunningAppProcesses();
    if (services == null) {
      return false;
    }
    String packageName = context.getPackageName();
    for (ActivityManager.RunningAppProcessInfo appProcessInfo :
         services) {
      if (appProcessInfo.importance ==
          ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
          appProcessInfo.processName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  final boolean updateMessenger(DownloadAgent.DownloadInfo downloadEntity, boolean debug, Messenger messenger) {
    // Every key in the map is logged under one random number from 0 to 999, so the lines from a
    // single call can be grouped.
    if (debug) {
      int debugRand = new Random().nextInt(1000);
      if (DownloadTaskManager.this.messengers != null) {
        Set<DownloadAgent.DownloadInfo> keys = DownloadTaskManager.this.messengers.keySet();
        Iterator<DownloadAgent.DownloadInfo>
        iterator = keys.iterator();
        while (iterator.hasNext()) {
          DownloadAgent.DownloadInfo info = iterator.next();
          Logger.debug(
            DownloadTaskManager.tag,
            "_" + debugRand + " downling  "
            + info.title + "   " + info.url
          );
        }
      } else {
        Logger.debug(
          DownloadTaskManager.tag,
          "_" + debugRand + "downling  null"
        );
      }
    }

    if (DownloadTaskManager.this.messengers == null) {
      return false;
    }
    Set<DownloadAgent.DownloadInfo> keys = DownloadTaskManager.this.messengers.keySet();
    Iterator<DownloadAgent.DownloadInfo>
    iterator = keys.iterator();
    // Picks the first stored entity whose downloadKey equals the argument's (tested only when the
    // argument has a key) or whose url equals it. That entry's Messenger is replaced under the
    // stored key, not under the argument. Returns false when the map is null or nothing matches.
    while (iterator.hasNext()) {
      DownloadAgent.DownloadInfo entity = iterator.next();
      if (downloadEntity.downloadKey != null && downloadEntity.downloadKey
          .equals(entity.downloadKey)) {
        DownloadTaskManager.this.messengers.put(entity, messenger);
        return true;
      }
      if (entity.url.equals(downloadEntity.url)) {
        DownloadTaskManager.this.messengers.put(entity, messenger);
        return true;
      }
    }
    return false;
  }

  /**
   * Scans tasks in table order with the same key-then-url test as updateMessenger and returns -1
   * when none match. Within one task the key is checked first, but a url match on an earlier task
   * wins over a key match on a later one.
   */
  final int findNotificationId(DownloadAgent.DownloadInfo downInfo) {
    for (int i = 0; i < DownloadTaskManager.this.tasks.size(); i++) {
      int key = DownloadTaskManager.this.tasks.keyAt(i);
      if (downInfo.downloadKey != null && downInfo.downloadKey
          .equals(DownloadTaskManager.this.tasks.get(key).downloadInfo.downloadKey)) {
        return DownloadTaskManager.this.tasks.get(key).notificationId;
      }
      if (DownloadTaskManager.this.tasks.get(key).downloadInfo
          .url.equals(downInfo.url)) {
        return DownloadTaskManager.this.tasks.get(key).notificationId;
      }
    }
    return -1;
  }

  /**
   * Tears a task down in a fixed order: stop its worker with code 2, cancel its notification, then
   * drop its Messenger, its table entry and its stored record. An id absent from the table does
   * nothing at all, not even cancel a notification.
   */
  final void clearTask(Context context, int id) {
    NotificationManager nm = (NotificationManager) context.getApplicationContext()
                             .getSystemService(Context.NOTIFICATION_SERVICE);
    DownloadTask task = tasks.get(id);
    if (task != null) {
      Logger.debug(tag, "download service clear cache " + task.downloadInfo.title);
      if (task.worker != null) {
        task.worker.stopDownload(2);
      }
      nm.cancel(task.notificationId);
      if (messengers.containsKey(task.downloadInfo)) {
        messengers.remove(task.downloadInfo);
      }
      if (tasks.indexOfKey(task.notificationId) >= 0) {
        tasks.remove(task.notificationId);
      }
      store.removeTask(id);
    }
  }

  final boolean handleDownloadAction(DownloadService downloadService, Intent intent) {
    try {
      Context appContext =
        downloadService.getContext().getApplicationContext();
      // The extra has the form "id:action"; for example, "1234:continue" gives downloadId 1234 and
      // action "continue". Missing extras, a missing colon or a non-numeric id throws, and the
      // outer catch turns that into false.
      String extra = intent.getExtras().getString("com.mintegral.msdk.broadcast.download.msg");

      if (extra == null) {
        return false;
      }

      String[] uriList = extra.split(":");
      int downloadId = Integer.parseInt(uriList[0]);

      String action = uriList[1].trim();

      // Id 0, a blank action or an id absent from the task table is rejected before any state
      // changes.
      if (downloadId == 0 || TextUtils.isEmpty(action) || tasks.indexOfKey(downloadId) < 0) {
        return false;
      }

      DownloadTask task = tasks.get(downloadId);
      DownloadWorker worker = task.worker;

      Message message;
      if ("continue".equals(action)) {
        // A null worker means the task is not running, so continue resumes it. Resuming needs a
        // connected network; without one a toast is shown and false is returned.
        if (worker == null) {
          Logger.debug(tag, "Receive action do play click.");
          if (!isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, DownloadStrings.TOAST_NO_NETWORK, Toast.LENGTH_LONG).show();
            return false;
          }
          // The new worker is stored on the task before it starts, so a later continue on the same
          // id takes the pause branch. The client then gets what=2, arg1=7 with the id in arg2.
          worker = new DownloadWorker(downloadService, task.downloadInfo, downloadId, task.mode);
          task.worker = worker;
          worker.start();
          message = Message.obtain();
          message.what = 2;
          message.arg1 = 7;
          message.arg2 = downloadId;
          try {
            if (messengers.get(task.downloadInfo) != null) {
              messengers.get(task.downloadInfo).send(message);
            }
          } catch (RemoteException e) {
            Logger.error(tag, "", e);
          }
        } else {
          Logger.debug(tag, "Receive action do play click.");

          // A running worker is stopped with code 1 and cleared, so continue acts as pause. The
          // notification is rebuilt with resume and cancel actions (status 1), the paused title
          // prefix and ongoing set, and re-posted under the same id. The client then gets what=2,
          // arg1=6.
          worker.stopDownload(1);

          task.worker = null;

          Context context = appContext;
          context = context.getApplicationContext();
          NotificationManager nm = (NotificationManager) context
                                   .getSystemService(Context.NOTIFICATION_SERVICE);
          NotificationHelper.createChannel(nm);

          DownloadTask task2 = tasks.get(downloadId);
          task2.notificationBuilder.clearActions();
          addNotificationActions(context, task2.notificationBuilder, downloadId, 1);
          task2.notificationBuilder
          .setTitle(DownloadStrings.TITLE_PAUSED_PREFIX + task2.downloadInfo.title)
          .prepare()
          .setOngoing(true);
          nm.notify(downloadId, task2.notificationBuilder.buildNotification());
          message = Message.obtain();
          message.what = 2;
          message.arg1 = 6;
          message.arg2 = downloadId;
          try {
            if (messengers.get(task.downloadInfo) != null) {
              messengers.get(task.downloadInfo).send(message);
            }
          } catch (RemoteException e) {
            Logger.error(tag, "", e);
          }
        }
        return true;
      } else if ("cancel".equals(action)) {
        Logger.debug(tag, "Receive action do stop click.");
        // Stopping is best effort, since any exception from stopDownload is swallowed. The finally
        // block still sends what=5, arg1=5 and clears the task whether or not the send throws
        // RemoteException.
        try {
          if (worker != null) {
            worker.stopDownload(2);
          }
        } catch (Exception e) {
        } finally {
          message = Message.obtain();
          message.what = 5;
          message.arg1 = 5;
          message.arg2 = downloadId;
          try {
            if (messengers.get(task.downloadInfo) != null) {
              messengers.get(task.downloadInfo).send(message);
            }
            clearTask(appContext, downloadId);
          } catch (RemoteException e) {
            clearTask(appContext, downloadId);
          }
        }
        return true;
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Needs both the ACCESS_NETWORK_STATE permission and an active network that is connected or
   * connecting. The network query runs before the permission result is examined, so a
   * SecurityException or a null active network (no connection) lands in the catch and yields
   * false.
   */
  public static boolean isNetworkAvailable(final Context context) {
    try {
      int status = context
                   .getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                       context.getPackageName());
      boolean netWorkActive = ((ConnectivityManager) context
                               .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()
                              .isConnectedOrConnecting();
      if (status != PackageManager.PERMISSION_GRANTED || !netWorkActive) {
        return false;
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Get the md5 value of the contents of the given file.
   *
   * @param file File
   * @return lowercase hex digest, "" if it is not a file, or null on error
   */
  public static String getFileMd5(File file) {
    String value = "";
    FileInputStream in = null;
    byte[] buffer = new byte[1024];
    int len;
    MessageDigest digest;
    try {
      if (!file.isFile()) {
        return value;
      }
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      // Reads 1024 bytes at a time and feeds only the len bytes actually read into the digest.
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        if (in != null) in.close();
      } catch (IOException ignored) {
      }
      return null;
    }
    BigInteger bigInt = new BigInteger(1, digest.digest());
    // BigInteger drops leading zeros, so %1$032x pads back to 32 lowercase hex digits. A digest
    // starting with byte 0x0f would otherwise print 31 digits.
    value = String.format("%1$032x", bigInt);
    return value;
  }

  /**
   * Returns 32 uppercase hex digits (unlike getFileMd5, which is lowercase) of the MD5 of the
   * string's bytes in the platform default charset, or null for null input. Each byte is printed
   * with %02X, so a byte of -1 gives "FF". If hashing throws, the input is returned with the
   * characters the regex matches removed, instead of a hash.
   */
  public static String getStringMd5(String str) {
    byte[] b;
    if (str == null) {
      return null;
    }
    try {
      b = str.getBytes();
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      md.update(b);
      byte messageDigest[] = md.digest();
      StringBuffer md5StrBuff = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++) {
        md5StrBuff.append(
          String.format("%02X", messageDigest[i])
        );
      }
      return md5StrBuff.toString();

    } catch (Exception e) {
      return str.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
    }
  }

  /**
   * Get current time string
   */
  public static String getCurrentTimeString() {
    // Locale.US keeps digits and separators fixed whatever the device locale. A new formatter per
    // call means no formatter instance is shared between threads.
    Date date = new Date();
    SimpleDateFormat
    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    String time = sdf.format(date);
    return time;
  }

  /**
   * Get the download folder
   */
  public static File getDownloadDir(
    String downloadDirectory, Context context, boolean[] isSDCardAvailable) {
    // isSDCardAvailable is an out parameter needing at least one element. It is set true when the
    // external path is used and false for the cache fallback.
    String cacheDir;
    String
    state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      String downloadDir = DirectoryManager.getDirectoryPath(DirectoryType.MINTEGRAL_700_APK);
      // downloadDirectory is appended without a separator; for example, "/apk" gives a path ending
      // in "/download/.mtg/apk". The path is used only if it exists after mkdirs.
      downloadDir = downloadDir + "/download/.mtg" + downloadDirectory;
      File downloadDirectoryPath = new File(downloadDir);
      downloadDirectoryPath.mkdirs();
      if (downloadDirectoryPath.exists()) {
        isSDCardAvailable[0] = true;
        return downloadDirectoryPath;
      }
    }
    // SD Card I/O failed and store downloaded files in the cache directory.
    cacheDir = context.getCacheDir().getAbsolutePath();
    (new File(cacheDir)).mkdir();
    // 0771 is octal: read, write and search for owner and group, search only for others. It is
    // applied to both the cache directory and its mtgdownload child, and failures are ignored.
    setFilePermissions(cacheDir, 0771);
    cacheDir += "/mtgdownload";
    (new File(cacheDir)).mkdir();
    setFilePermissions(cacheDir, 0771);

    File file = new File(cacheDir);
    isSDCardAvailable[0] = false;
    return file;
  }

  /**
   * Calls the hidden FileUtils.setPermissions method by reflection.
   * Returns false instead of throwing when the call fails.
   */
  private static boolean setFilePermissions(String pathname, int mode) {
    try {
      Class fileUtils = Class.forName("android.os.FileUtils");
      Method setPermissions = fileUtils.getMethod("setPermissions",
                              String.class, int.class, int.class, int.class);
      // Invoked as a static method (null receiver) with the path, the mode and -1 for both
      // remaining int arguments. Runtime exceptions other than IllegalArgumentException, such as
      // SecurityException, are not caught and propagate.
      setPermissions.invoke(null, pathname, mode, -1, -1);
      return true;
    } catch (ClassNotFoundException e) {
      Logger.debug(tag, "error when set permissions:", e);
    } catch (NoSuchMethodException e) {
      Logger.debug(tag, "error when set permissions:", e);
    } catch (IllegalArgumentException e) {
      Logger.debug(tag, "error when set permissions:", e);
    } catch (IllegalAccessException e) {
      Logger.debug(tag, "error when set permissions:", e);
    } catch (InvocationTargetException e) {
      Logger.debug(tag, "error when set permissions:", e);
    }
    return false;
  }

  protected static boolean setDefaultPermissions(String pathname) {
    // 0666 is octal read and write for owner, group and others.
    return setFilePermissions(pathname, 0666);
  }

  /**
   * Get network type and network name
   *
   * @param context
   * @return status[0]: The type of network. status[1]: The name of network.
   */
  private static String[] getNetworkTypeInfo(Context context) {
    // Both slots start as "Unknown" and stay so without the permission, without a
    // ConnectivityManager, or when neither Wi-Fi nor mobile is connected.
    String[] status = new String[2];
    status[0] = "Unknown";
    status[1] = "Unknown";
    try {
      int permResult = context
                       .getPackageManager()
                       .checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                                        context.getPackageName());
      if (permResult != PackageManager.PERMISSION_GRANTED) {
        status[0] = "Unknown";
        return status;
      }
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm == null) {
        status[0] = "Unknown";
        return status;
      }
      // Wi-Fi is tested before mobile, so with both connected the result is "Wi-Fi". On a device
      // lacking either network type getNetworkInfo returns null, and the resulting exception falls
      // to the catch.
      NetworkInfo networkuInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (networkuInfo.getState() == NetworkInfo.State.CONNECTED) {
        status[0] = "Wi-Fi";
        return status;
      }
      networkuInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (networkuInfo.getState() == NetworkInfo.State.CONNECTED) {
        // Any connected mobile network is labelled "2G/3G", with its subtype name in the second
        // slot.
        status[0] = "2G/3G";
        status[1] = networkuInfo.getSubtypeName();
        return status;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return status;
  }

  /**
   * Determine whether WIFI network status.
   *
   * @param context
   * @return Returns true if the network status is Wi-Fi; otherwise, the
   * returns false.
   */
  public static boolean isWifiConnected(Context context) {
    // Only the first slot is compared, so a missing permission or any failure reads as not Wi-Fi.
    String[] string = getNetworkTypeInfo(context);
    if ("Wi-Fi".equals(string[0])) {
      return true;
    } else {
      return false;
    }

  }

  public static Notification buildNotification(Context context, String ticker, PendingIntent pendingIntent) {
    Notification notification = null;
    int versionCode = 0;
    if (context != null) {
      versionCode = CommonUtils.getTargetSdkVersion(context);
    }

    // The compat branch names channel "download", which API 26 and later require for a
    // notification to show. Jelly Bean and later otherwise use the platform builder, and older
    // devices the compat builder without a channel.
    if (versionCode >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationCompat.Builder builder = null;
      builder = new NotificationCompat.Builder(context, "download")
      .setSmallIcon(17301634)
      .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    17301634))
      .setTicker(ticker)
      .setWhen(System.currentTimeMillis())
      .setContentIntent(pendingIntent);
      notification = builder.build();
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      notification = new NotificationCompat.Builder(context)
      .setSmallIcon(17301633)
      .setTicker(ticker)
      .setWhen(System.currentTimeMillis())
      .setContentIntent(pendingIntent)
      .build();
    } else {
      Notification.Builder builderNoApi26 = new Notification.Builder(context)
                                            .setSmallIcon(17301633)
                                            .setTicker(ticker)
                                            .setWhen(System.currentTimeMillis())
                                            .setContentIntent(pendingIntent);
      notification = builderNoApi26.build();
    }
    return notification;
  }

}
