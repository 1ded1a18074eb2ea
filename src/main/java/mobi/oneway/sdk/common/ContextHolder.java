package mobi.oneway.sdk.common;

import android.content.Context;

/**
 * The application context the SDK works with.
 */
public final class ContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
