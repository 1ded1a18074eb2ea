package mobi.oneway.sdk.common.util;

import java.util.Locale;

/**
 * Download progress as text: "1.5MB/12.0MB".
 */
public final class FormatUtils {

    public static String formatProgress(int current, int total) {
        // One MB is 1048576 bytes, so 1572864 prints as 1.5. Locale.US keeps the decimal point a
        // dot.
        return String.format(Locale.US, "%.1fMB/%.1fMB", current / 1048576f, total / 1048576f);
    }
}
