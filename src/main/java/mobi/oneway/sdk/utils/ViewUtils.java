package mobi.oneway.sdk.utils;

import android.widget.RelativeLayout;

/**
 * Layout helpers of the ad screen.
 */
public final class ViewUtils {

    /**
     * width and height are pixels or MATCH_PARENT/WRAP_CONTENT, as RelativeLayout takes them.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
