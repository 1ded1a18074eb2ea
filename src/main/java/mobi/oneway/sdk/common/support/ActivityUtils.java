package mobi.oneway.sdk.common.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Views and the activities they are in.
 */
public final class ActivityUtils {

    /** The activity a view is shown in, or null. */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        // Context wrappers are unwrapped until an Activity is found. A view made with a
        // non-activity context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Whether the view is on screen: attached and shown with all its parents. */
    public static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static int dpToPx(Context context, float dp) {
        // The value is rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives
        // 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isFinished(Activity activity) {
        // An activity that is finishing counts as finished before it is destroyed.
        return activity.isFinishing() || activity.isDestroyed();
    }
}
