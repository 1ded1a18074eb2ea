package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places banner views on the activity. The align value is a set of flags: horizontally 1 left,
 * 2 centre, 4 right; vertically 8 top, 16 centre, 32 bottom. The adapters' default 34 is bottom
 * centre.
 */
public final class BannerViewHelper {

    public static void addBannerView(Activity activity, View view, int align) {
        // Detach the view from any earlier parent first, because addView throws if the view
        // already has one.
        removeBannerView(view);
        int gravity = 0;
        // Only bits 1, 4, 8 and 16 are tested, and centre and bottom are the fallbacks. So 34 (32
        // | 2) gives CENTER_HORIZONTAL | BOTTOM, and so does 0.
        gravity |= (align & 1) != 0 ? Gravity.LEFT : (align & 4) != 0 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        gravity |= (align & 8) != 0 ? Gravity.TOP : (align & 16) != 0 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
    }

    public static void removeBannerView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
