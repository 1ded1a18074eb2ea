/*
 * Lazily creates one cache directory from the context held in AppContext, reuses it afterwards,
 * and builds the web-app file path inside it; it also stores a timeout value for other code to
 * read.
 */
package mobi.oneway.sdk.core;

import android.content.Context;

import java.io.File;

import mobi.oneway.sdk.common.support.FileUtils;

/**
 * 功能描述：缓存管理工具类
 */

public class CacheDirectory {
    private static volatile File directory;
    private static int timeoutMillis = 5000;
    public static String cacheDirPath = null;

    public static File getCacheDir() {
        return getOrCreateCacheDir(AppContext.getContext());
    }

    public static File getOrCreateCacheDir(Context context) {
        // Once created, the directory is returned as is; with no context it returns whatever is
        // cached, which is null before the first successful creation.
        if (directory != null || context == null)
            return directory;
        synchronized ("OnewaySdkCache") {
            if (directory == null)
                directory = FileUtils.getDir(context, "OnewaySdkCache", true);
        }

        return directory;
    }

    public static String getWebAppPath() {
        File dir = getCacheDir();
        if (dir == null)
            return null;
        return dir.getAbsolutePath() + "/OnewaySdkWebApp.html";
    }

    public static void setTimeoutMillis(int _timeoutMillis) {
        timeoutMillis = _timeoutMillis;
    }

    public static int getTimeoutMillis() {
        return timeoutMillis;
    }
}
