package com.mintegral.msdk.base.utils;

import android.util.Log;

/**
 * The Mintegral SDK's log, over android.util.Log.
 */
public final class Logger {

    /**
     * These pass tag, message and level straight to logcat.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Log appends the throwable's stack trace to the message.
     */
    public static void debug(String tag, String message, Throwable e) {
        Log.d(tag, message, e);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
