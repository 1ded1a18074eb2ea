package com.mintegral.msdk.mtgdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import java.io.Serializable;

/**
 * The client side of the DownloadService: it asks for a file, and its messenger hears how the
 * download goes (what 2: arg1 6 paused, 7 resumed; what 5: arg1 5 cancelled, 1 finished with the
 * "filename"; arg2 the download's id).
 */
public class DownloadAgent {
  /**
   * DownloadService reads the info and messenger back under these same keys.
   */
  static final String EXTRA_INFO = "com.mintegral.msdk.download.info";
  static final String EXTRA_MESSENGER = "com.mintegral.msdk.download.messenger";

  /** A file to download: its title, its url, and a key naming it (may be null). */
  public static class DownloadInfo implements Serializable {
    /**
     * There is no equals or hashCode, so maps and locks keyed on an info go by object identity.
     */
    public final String title;
    public final String url;
    public final String downloadKey;

    public DownloadInfo(String title, String url, String downloadKey) {
      this.title = title;
      this.url = url;
      this.downloadKey = downloadKey;
    }
  }

  public static void download(Context context, DownloadInfo info, Messenger messenger) {
    // Progress comes back only through the messenger, so a null one hears nothing.
    context.startService(new Intent(context, DownloadService.class).putExtra(EXTRA_INFO, info)
        .putExtra(EXTRA_MESSENGER, messenger));
  }
}
