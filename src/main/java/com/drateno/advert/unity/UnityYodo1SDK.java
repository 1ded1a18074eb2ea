/*
 * Keeps the Activity and the message listener that the Unity ad bridge depends on, and passes
 * setup, settings and lifecycle events on to Yodo1Advert. initSDK stores the Activity, installs a
 * listener that forwards to UnityPlayer.UnitySendMessage, and then starts Yodo1Advert. The
 * lifecycle methods post their work to the UI thread of the stored Activity, so they need initSDK
 * or onCreate to have run first.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.analytics.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

public class UnityYodo1SDK {
    /**
     * This Activity is shared with UnityYodo1Advertising through getActivity, and a later onCreate
     * or initSDK call replaces it.
     */
    static Activity activity = null;

	/**
	 * While this is null, unitySendMessage only logs and drops each message.
	 */
	private static UnityYodo1MessageListener listener = null;

    public static void initSDK(final Activity activity, final String channelId) {
        UnityYodo1SDK.activity = activity;
		UnityYodo1SDK.onCreate(activity, new UnityYodo1MessageListener() {
			@Override
			public void unitySendMessage(String gameObject, String callbackName, String msg) {
				UnityPlayer.UnitySendMessage(gameObject,callbackName,msg);
			}
		});

        // The listener is installed before Yodo1Advert starts.
        Yodo1Advert.initSDK(activity,channelId);
    }

    /**
     * If any element fails, the entries read before it are still returned, so the list may be
     * shorter than the array.
     */
    public static ArrayList<String> getList(JSONArray ja) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < ja.length(); i++) {
                list.add(ja.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void setLogEnable(boolean enable) {
        Yodo1Advert.setOnLog(enable);
    }

	public static void setLoadAdForMobile(boolean enable)	{
		Yodo1Advert.setLoadAdForMobile(enable);
	}

	public static void onCreate(Activity activity, UnityYodo1MessageListener listener) {
		UnityYodo1SDK.activity = activity;
		UnityYodo1SDK.listener = listener;

	}


	/**
	 * Every lifecycle method below posts its Yodo1Advert call to the UI thread and returns before
	 * that call runs.
	 */
	public static void onDestroy() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.onDestroy(activity);
			}
		});
	}

	public static void onResume() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.onResume(activity);
			}
		});

	}
	/**
	 * This method does nothing and calls nothing in Yodo1Advert.
	 */
	public static void onRestart() {

	}

	public static void onPause() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.onPause(activity);
			}
		});
	}

	public static void onStart() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.onStart(activity);
			}
		});

	}

	public static void onStop() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.onStop(activity);
			}
		});

	}


	public static Activity getActivity() {
        return activity;
    }

	/**
	 * Every message is logged before it is sent, including those dropped while no listener is set.
	 */
	public static void unitySendMessage(String gameObject, String callbackName, String  msg){
		Logger.logInfo("Yodo1SDK, Android call Unity --- callname \uff1a  "+ callbackName+"   sendMsg:  "+msg);

		if (listener != null){
			listener.unitySendMessage(gameObject,callbackName,msg);
		}
	}

}
