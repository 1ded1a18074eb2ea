package mobi.oneway.sdk.port;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import mobi.oneway.sdk.AdShowActivity;
import mobi.oneway.sdk.base.BaseAdShowActivity;
import mobi.oneway.sdk.common.bridge.WebViewExposed;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.core.AppContext;

/**
 * The web app's hold on the ad screen: it opens and closes AdShowActivity.
 */
public class Unit {
    private static volatile BaseAdShowActivity adShowActivity;

    public static void setAdShowActivity(BaseAdShowActivity activity) {
        adShowActivity = activity;
    }

    public static Activity getAdShowActivity() {
        return adShowActivity;
    }

    /** The id the web app gave the ad screen that is open, or -1. */
    public static int getCurrentAdShowActivityId() {
        BaseAdShowActivity activity = adShowActivity;
        // -1 both when no screen is open and when its intent carries no id.
        return activity == null ? -1 : activity.getIntent().getIntExtra(BaseAdShowActivity.EXTRA_ACTIVITY_ID, -1);
    }

    /**
     * Opens the ad screen. data: activityId, views (["webview", "videoplayer"]), and optionally
     * orientation, systemUiVisibility, keyEvents, videoFrame [x, y, w, h] and bgColor [r, g, b, a].
     */
    @WebViewExposed
    public static boolean open(JSONObject data) {
        Activity activity = AppContext.getActivity();
        // Without a foreground activity the app context starts the screen, and Android needs
        // FLAG_ACTIVITY_NEW_TASK for that.
        Context context = activity != null ? activity : AppContext.getContext();
        android.content.Intent intent = new android.content.Intent(context, AdShowActivity.class);
        if (activity == null) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A missing activityId becomes 0, not -1.
        intent.putExtra(BaseAdShowActivity.EXTRA_ACTIVITY_ID, data.optInt("activityId"));
        intent.putExtra(BaseAdShowActivity.EXTRA_ORIENTATION,
                data.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        intent.putExtra(BaseAdShowActivity.EXTRA_SYSTEM_UI_VISIBILITY,
                data.optInt("systemUiVisibility", View.SYSTEM_UI_FLAG_VISIBLE));
        JSONArray views = data.optJSONArray("views");
        if (views != null) {
            String[] names = new String[views.length()];
            for (int i = 0; i < names.length; i++) {
                // A non-string item becomes its string form, and a null item becomes an empty
                // string.
                names[i] = views.optString(i);
            }
            intent.putExtra(BaseAdShowActivity.EXTRA_VIEWS, names);
        }
        JSONArray keys = data.optJSONArray("keyEvents");
        if (keys != null) {
            ArrayList<Integer> keyEvents = new ArrayList<Integer>();
            for (int i = 0; i < keys.length(); i++) {
                // A non-numeric key code becomes 0.
                keyEvents.add(keys.optInt(i));
            }
            intent.putIntegerArrayListExtra(BaseAdShowActivity.EXTRA_KEY_EVENT_LIST, keyEvents);
        }
        JSONArray frame = data.optJSONArray("videoFrame");
        if (frame != null) {
            // The frame is passed on at whatever length is given; a non-numeric item becomes 0.
            int[] videoFrame = new int[frame.length()];
            for (int i = 0; i < videoFrame.length; i++) {
                videoFrame[i] = frame.optInt(i);
            }
            intent.putExtra(BaseAdShowActivity.EXTRA_VIDEO_FRAME, videoFrame);
        }
        JSONArray color = data.optJSONArray("bgColor");
        if (color != null) {
            double[] bgColor = new double[color.length()];
            for (int i = 0; i < bgColor.length; i++) {
                // A non-numeric colour part becomes NaN.
                bgColor[i] = color.optDouble(i);
            }
            intent.putExtra(BaseAdShowActivity.EXTRA_BGCOLOR, bgColor);
        }
        context.startActivity(intent);
        // true means the start was asked for, not that the screen has opened.
        return true;
    }

    /** Closes the ad screen; false when none is open. */
    @WebViewExposed
    public static boolean close() {
        // Read once, so the activity finished is the one seen here even if the field changes.
        final Activity activity = adShowActivity;
        if (activity == null) {
            return false;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
        return true;
    }
}
