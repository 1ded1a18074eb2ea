package com.drateno.net;

import android.util.Log;

import com.drateno.analytics.util.Logger;

/**
 * Reports an exception that the SDK caught and goes on from: its stack trace goes to the error log.
 */
public final class ErrorReporter {

    /**
     * Nothing is rethrown; the caller goes on once the trace is logged.
     */
    public static void report(Exception e) {
        Logger.logError(Log.getStackTraceString(e));
    }
}
