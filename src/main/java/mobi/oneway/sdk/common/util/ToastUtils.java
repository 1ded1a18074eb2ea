package mobi.oneway.sdk.common.util;

import android.widget.Toast;

import mobi.oneway.sdk.common.ContextHolder;
import mobi.oneway.sdk.common.support.ThreadUtils;

/**
 * A short toast, from any thread.
 */
public final class ToastUtils {

    public static void show(final String text) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
