/*
 * Writes messages to the Android log under one fixed tag. Debug and info output stays off until
 * setDebugEnabled or setInfoEnabled turns it on, while verbose, warning and error messages always
 * go to Log.
 */
package com.drateno.analytics.util;

import android.util.Log;

public final class Logger {
    private static boolean infoEnabled = false;
    private static boolean debugEnabled = false;

    public static void setInfoEnabled(boolean enabled) {
        infoEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static final void logVerbose(String message) {
        print("drateno-games-sdk", 2, message, null);
    }

    public static final void logDebug(String message) {
        print("drateno-games-sdk", 3, message, null);
    }

    public static final void logInfo(String message) {
        print("drateno-games-sdk", 4, message, null);
    }

    public static final void logWarning(String message) {
        print("drateno-games-sdk", 5, message, null);
    }

    public static final void logError(String message) {
        print("drateno-games-sdk", 6, message, null);
    }

    /**
     * The level numbers match the android.util.Log priorities, from 2 for verbose to 6 for error.
     * Any other level is dropped, and every caller shown passes a null error.
     */
    private static void print(String tag, int level, String message, Exception error) {
        switch(level) {
            case 2:
                Log.v(tag, message, error);
                return;
            case 3:
                if(!debugEnabled) {
                    return;
                }

                Log.d(tag, message, error);
                return;
            case 4:
                if(!infoEnabled) {
                    return;
                }

                Log.i(tag, message, error);
                return;
            case 5:
                Log.w(tag, message, error);
                return;
            case 6:
                Log.e(tag, message, error);
            default:
        }
    }
}
