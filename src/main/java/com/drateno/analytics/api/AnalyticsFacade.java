/*
 * Static entry points that log each call and then forward app lifecycle calls and events to the
 * shared SessionManager. initSDK has to run before onResume, because the session code gets its
 * device prefix and sets up its trackers there.
 */
package com.drateno.analytics.api;

import android.app.Activity;

import com.drateno.analytics.session.SessionManager;
import com.drateno.analytics.util.Logger;

import java.util.HashMap;

public final class AnalyticsFacade {
    /**
     * Resolved once when the class loads, so every facade call goes to the same SessionManager
     * singleton.
     */
    private static SessionManager manager = SessionManager.getInstance();

    public static void onCreate() {

        Logger.logDebug("call Yodo1Analytics life cycle createApp ...");
    }

    public static void initSDK(Activity activity, String appkey) {
        Logger.logInfo("call Yodo1Analytics life cycle initSDK ..." + appkey);
        manager.init(activity, appkey);
    }

    public static void onResume(Activity activity) {
        Logger.logDebug("call Yodo1Analytics life cycle onResume ...");
        manager.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Logger.logDebug("call Yodo1Analytics life cycle onPause ...");
        manager.onPause(activity);
    }

    public static void flush() {
        manager.flush();
    }

    public static void onEvent(String eventName, String adCode, String result) {
        Logger.logDebug("call Yodo1Analytics life cycle onEvent ...  " + eventName + "  " + adCode + "  " + result);
        // Each event gets a fresh two-entry map under the keys AdvertCode and Result, so no map is
        // shared between the threads that trackEvent starts.
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("AdvertCode", adCode);
        eventValue.put("Result", result);
        manager.trackEvent(eventName, eventValue);
    }
}
