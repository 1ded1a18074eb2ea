/*
 * Combines static checks that an app's manifest declares given activities, receivers and services
 * with a data holder that implements TimeSource. The holder keeps a time reported through getTime,
 * a separate timestamp, raw text, a byte array, and an EventStore that loadFromJson fills from a
 * JSON object mapping event names to arrays of event data.
 */
package com.drateno.analytics.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.drateno.net.ErrorReporter;
import com.drateno.net.EventStore;
import com.drateno.transport.entity.TimeSource;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportData implements TimeSource{
	
	private long timestamp;
	/**
	 * Each name must load with Class.forName and resolve through queryIntentActivities with
	 * MATCH_DEFAULT_ONLY. Every entry is checked and logged rather than stopping at the first
	 * miss, and the result is true only if all of them pass, so an empty list gives true.
	 */
	public static boolean checkActivities(Activity context, List<String> activities) {
		boolean result = true;
		PackageManager pm = context.getPackageManager();
		for (String activityName : activities) {
			try {
				Class<?> activityClass = Class.forName(activityName);
				Intent activityIntent = new Intent(context, activityClass);
				List<ResolveInfo> list;
				list = pm.queryIntentActivities(activityIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

				if (list.size() > 0) {
					logResult(activityName, true);
				} else {
					result = false;
					logResult(activityName, false);
				}
			} catch (ClassNotFoundException e) {
				result = false;
				logResult(activityName, false);
			}
		}

		return result;
	}
	/**
	 * Same rules as checkActivities, resolved with queryBroadcastReceivers.
	 */
	public static boolean checkReceivers(Activity context, List<String> receivers) {
		boolean result = true;
		PackageManager pm = context.getPackageManager();
		for (String receiverName : receivers) {
			try {
				Class<?> receiverClass = Class.forName(receiverName);
				Intent receiverIntent = new Intent(context, receiverClass);
				List<ResolveInfo> list;
				list = pm.queryBroadcastReceivers(receiverIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

				if (list.size() > 0) {
					logResult(receiverName, true);
				} else {
					result = false;
					logResult(receiverName, false);
				}
			} catch (ClassNotFoundException e) {
				result = false;
				logResult(receiverName, false);
			}
		}

		return result;
	}
	/**
	 * Same rules as checkActivities, resolved with queryIntentServices.
	 */
	public static boolean checkServices(Activity context, List<String> services) {
		boolean result = true;
		PackageManager pm = context.getPackageManager();
		for (String serviceName : services) {
			try {
				Class<?> serviceClass = Class.forName(serviceName);
				Intent serviceIntent = new Intent(context, serviceClass);
				List<ResolveInfo> list;
				list = pm.queryIntentServices(serviceIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

				if (list.size() > 0) {
					logResult(serviceName, true);
				} else {
					result = false;
					logResult(serviceName, false);
				}
			} catch (ClassNotFoundException e) {
				result = false;
				logResult(serviceName, false);
			}
		}

		return result;
	}

	/**
	 * Found components are logged at info level as VERIFIED, missing ones at error level as
	 * MISSING.
	 */
	private static void logResult(String component, boolean isValid) {
		if (isValid) {
			Log.i("Yodo1IntegrationHelper", component  + " - VERIFIED");
		} else {
			Log.e("Yodo1IntegrationHelper", component + " - MISSING");
		}
	}
	/**
	 * Reported by getTime for TimeSource; kept separately from timestamp.
	 */
	private long time;
	private String rawData;
	private EventStore store = new EventStore();
	/**
	 * Starts as an empty array, so getBytes returns null only after setBytes(null).
	 */
	private byte[] bytes = new byte[0];

	@Override
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public EventStore getStore() {
		return store;
	}

	public void setStore(EventStore store) {
		this.store = store;
	}

	/**
	 * Example: {"login":[{"a":1},"x"]} clears the store and then adds two entries under login, the
	 * object as JSON text and then "x". A value that is not array text throws JSONException, which
	 * is reported, and nothing undoes the clear or the entries added before it.
	 */
	public void loadFromJson(String json) {
		try {
			this.store.clear();
			JSONObject events = new JSONObject(json);
			Iterator<String> eventNames = events.keys();
			while (eventNames.hasNext()) {
				String eventName = eventNames.next();
				String eventArrayStr = events.optString(eventName);
				JSONArray jsonArray = new JSONArray(eventArrayStr);
				for (int j = 0; j < jsonArray.length(); j++) {
					String eventDataJsonStr = jsonArray.optString(j);
					this.store.add(eventName, eventDataJsonStr);
				}
			}
		} catch (JSONException e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Returns the store's serialized form; there is no separate id field.
	 */
	public String getStoreId() {
		return this.store.serialize();
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	

}
