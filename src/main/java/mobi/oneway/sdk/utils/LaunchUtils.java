package mobi.oneway.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.AppContext;

/**
 * Opens URIs in other apps.
 */
public final class LaunchUtils {

    /** Opens the URI (any scheme) if an app on the device handles it. */
    public static boolean openScheme(String uri) {
        return openUrl(AppContext.getContext(), uri);
    }

    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the context may not be an activity; openScheme passes the app
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app handles the URI, this returns false instead of letting an
            // ActivityNotFoundException through.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error("Cannot open " + url, e);
            return false;
        }
    }
}
