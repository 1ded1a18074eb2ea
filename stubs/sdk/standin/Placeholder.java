package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in helper for the stand-in ad SDKs in stubs/sdk (not a real SDK): the plain placeholder
 * that a stand-in ad puts on screen in place of a real ad. A tap on the placeholder (tag
 * "standin-ad") is the user clicking the ad; its Close button (tag "standin-close") closes it.
 */
public final class Placeholder {

    public static final String AD_TAG = "standin-ad";
    public static final String CLOSE_TAG = "standin-close";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs on the main thread, after the current work, as an SDK's callback would. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * A solid blue box with a white label; a tap runs onClick. With onClose, it carries a dark
     * Close button that runs onClose.
     */
    public static FrameLayout view(Context context, String label, final Runnable onClick, final Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setTag(AD_TAG);
        box.setBackgroundColor(Color.rgb(21, 101, 192));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        box.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.run();
                }
            }
        });
        if (onClose != null) {
            Button close = new Button(context);
            close.setTag(CLOSE_TAG);
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.rgb(38, 50, 56));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose.run();
                }
            });
            box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /**
     * A full-screen placeholder over the activity's content; Close removes it, then runs onClose.
     */
    public static void overlay(Activity activity, String label, Runnable onClick, final Runnable onClose) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final View[] shown = new View[1];
        shown[0] = view(activity, label, onClick, new Runnable() {
            @Override
            public void run() {
                content.removeView(shown[0]);
                onClose.run();
            }
        });
        content.addView(shown[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
