package com.altavel.adsdk;

import org.json.JSONObject;

/**
 * Turns the body of a reply into the object the requester gets; run by HttpUtil on its worker
 * thread. The getters answer "" or the default for a missing or unreadable key.
 */
public abstract class JsonParser<T> {

	/**
	 * Runs off the main thread, so it must not touch views.
	 */
	public abstract Object parseInBackgroud(Object responseBody);

	protected int getIntegerValue(JSONObject json, String key) {
		return getIntegerValue(json, key, 0);
	}

	protected int getIntegerValue(JSONObject json, String key, int def) {
		try {
			// A number written as text, "5", reads as 5, and 2.7 reads as 2; text that is not a
			// number gives def.
			return json.has(key) ? json.getInt(key) : def;
		} catch (Exception e) {
			return def;
		}
	}

	protected long getLongValue(JSONObject json, String key, long def) {
		try {
			return json.has(key) ? json.getLong(key) : def;
		} catch (Exception e) {
			return def;
		}
	}

	protected String getStringValue(JSONObject json, String key) {
		Object value = json.opt(key);
		// A missing key and JSON null both give ""; other values come back as text, 3 as "3".
		return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
	}
}
