package mobi.oneway.sdk.common.support;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the download folder on its own thread, telling the listener (on the main
 * thread) when it starts, ends and fails.
 */
public final class DownloadHelper {

    public interface DownloadListener {
        void onStarted(String url);

        void onSuccess(String url);

        void onFailed(String url, int errorCode);
    }

    public static boolean download(Context context, String url) {
        // Title, description and file name all take the name guessed from the URL, and there is no
        // listener.
        String name = URLUtil.guessFileName(url, null, null);
        return download(context, url, name, name, name, null);
    }

    /**
     * False when there is no download folder; otherwise the download has started. Error codes: the
     * HTTP status, or -1 when the exchange failed.
     */
    public static boolean download(Context context, final String url, String title, String desc, String fileName,
            final DownloadListener listener) {
        File dir = FileUtils.getDownloadDir(context);
        if (dir == null) {
            return false;
        }
        // A file of that name that already exists is overwritten.
        final File target = new File(dir, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    // Only 200 counts as success. Any other status is reported to the listener as
                    // that code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        // Started is posted once the server answers 200, before the first byte is
                        // copied.
                        tell(0);
                        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        }
                        tell(1);
                        // Returning here skips the failure report, and the finally still
                        // disconnects.
                        return;
                    }
                } catch (Exception e) {
                    Logger.error("download failed: " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // A 200 that reaches this line failed while copying, so it is reported as -1. A
                // failure before any answer also leaves -1.
                final int errorCode = code == HttpURLConnection.HTTP_OK ? -1 : code;
                if (listener != null) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(url, errorCode);
                        }
                    });
                }
            }

            // Stage 0 means started and any other value means success. Both go to the main handler
            // from this one thread, so started always comes first.
            private void tell(final int stage) {
                if (listener != null) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stage == 0) {
                                listener.onStarted(url);
                            } else {
                                listener.onSuccess(url);
                            }
                        }
                    });
                }
            }
        }, "OnewayDownload").start();
        return true;
    }
}
