package com.mintegral.msdk.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CommonUtils {

    /** The SDK version the host app targets. */
    public static int getTargetSdkVersion(Context context) {
        // This is the host's declared target, not the device's API level.
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** Links that an outside app opens, not the SDK's web view. */
    public static final class UrlUtils {

        /** Anything but http and https: store, deep and intent links. */
        public static boolean isExternalUrl(String url) {
            // A null url, or one without a scheme such as a relative path, is not external.
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            // Case is ignored, so HTTPS links stay in the web view.
            return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
        }

        /** True when an outside app was started for the link. */
        public static boolean openExternalUrl(Context context, String url) {
            try {
                // NEW_TASK is needed because the context may be the application rather than an
                // activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException e) {
                Logger.warn("UrlUtils", "no app opens " + url);
                return false;
            }
        }
    }
}
