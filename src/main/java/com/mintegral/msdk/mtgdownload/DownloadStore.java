package com.mintegral.msdk.mtgdownload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The downloads under way, kept on disk: id to url.
 */
final class DownloadStore {
  private final SharedPreferences preferences;

  DownloadStore(Context context) {
    // The preferences are private to the app; keys are ids as text, and values are urls.
    preferences = context.getSharedPreferences("mtg_downloads", Context.MODE_PRIVATE);
  }

  void addTask(int notificationId, DownloadAgent.DownloadInfo info) {
    // apply writes in the background, and a second add for the same id overwrites the first.
    preferences.edit().putString(String.valueOf(notificationId), info.url).apply();
  }

  void removeTask(int notificationId) {
    // Removing an unknown id does nothing.
    preferences.edit().remove(String.valueOf(notificationId)).apply();
  }
}
