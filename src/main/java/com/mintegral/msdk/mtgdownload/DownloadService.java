package com.mintegral.msdk.mtgdownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the files DownloadAgent asks for, each on its DownloadWorker with a progress
 * notification, and carries out the notifications' buttons.
 */
public class DownloadService extends Service {
  /**
   * Tasks are keyed by notification id, which is also the download's id.
   */
  final SparseArray<DownloadTask> tasks = new SparseArray<DownloadTask>();
  /**
   * An info matches here only as the same object.
   */
  final Map<DownloadAgent.DownloadInfo, Messenger> messengers = new HashMap<DownloadAgent.DownloadInfo, Messenger>();
  DownloadTaskManager manager;
  private DownloadStore store;

  @Override
  public void onCreate() {
    super.onCreate();
    // These are made before any onStartCommand uses them.
    store = new DownloadStore(this);
    manager = new DownloadTaskManager(tasks, messengers, store);
  }

  Context getContext() {
    return this;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      return START_NOT_STICKY;
    }
    // Button taps carry EXTRA_ACTION and go to the manager, never starting a new download.
    if (intent.hasExtra(NotificationHelper.EXTRA_ACTION)) {
      manager.handleDownloadAction(this, intent);
      return START_NOT_STICKY;
    }
    DownloadAgent.DownloadInfo info = (DownloadAgent.DownloadInfo) intent.getSerializableExtra(DownloadAgent.EXTRA_INFO);
    Messenger messenger = intent.getParcelableExtra(DownloadAgent.EXTRA_MESSENGER);
    // a file already downloading only gets the new messenger
    if (info != null && !manager.updateMessenger(info, false, messenger)) {
      int id = DownloadTaskManager.generateNotificationId(info);
      DownloadTask task = new DownloadTask(info, id);
      // The worker reads this builder as soon as it starts, so it must be set first.
      task.notificationBuilder = new DownloadNotificationBuilder(this);
      // The task is registered before the worker starts, since the worker looks itself up by id.
      tasks.put(id, task);
      messengers.put(info, messenger);
      store.addTask(id, info);
      task.worker = new DownloadWorker(this, info, id, task.mode);
      task.worker.start();
    }
    // Not sticky: a killed service is not restarted, though the stored entries remain.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // The service is only started, never bound.
    return null;
  }
}
