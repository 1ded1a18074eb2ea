/*
 * Public entry point that forwards configuration, status queries and debug logging to SdkCore and
 * Logger; configure must run first, and isConfigured turns true only after a configure call has
 * passed every check in SdkCore.configure.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.init.SdkCore;

/**
 * Oneway Sdk public interface
 */
public class OnewaySdk {

    public static void configure(Activity activity, String publisherId) {
        SdkCore.configure(activity, publisherId);
    }

    public static boolean isConfigured() {
        return SdkCore.isConfigured();
    }

    public static boolean isSupported() {
        return SdkCore.isSupported();
    }

    public static String getVersion() {
        return "2.3.1";
    }

    public static void setDebugMode(boolean debugMode) {
        Logger.setDebugMode(debugMode);
    }

    public static boolean isDebugMode() {
        return Logger.isDebugMode();
    }
}
