package mobi.oneway.sdk.common.support;

import android.util.Log;

/**
 * The SDK's log; debug output only in debug mode.
 */
public final class Logger {
    private static final String TAG = "OnewaySdk";
    /**
     * Off by default. Only debug output depends on it; info, warn and error always log.
     */
    private static boolean debugMode = false;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void debug(Object message) {
        if (debugMode) {
            // A null message logs as "null".
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String message, Throwable e) {
        if (debugMode) {
            Log.d(TAG, message, e);
        }
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
