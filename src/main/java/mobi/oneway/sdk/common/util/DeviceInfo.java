package mobi.oneway.sdk.common.util;

import android.os.Build;

/**
 * The device, as the web app is told of it.
 */
public final class DeviceInfo {

    /**
     * This is the release name users see, not the API level.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
