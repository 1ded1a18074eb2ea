package mobi.oneway.sdk.common.util;

import android.widget.Toast;

import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.core.AppContext;

/**
 * A short toast, from any thread.
 */
public final class ToastUtils {

    public static void show(final String text) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A toast must be made on the main thread. runOnUiThread shows it at once when the
                // caller is already there.
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
