package com.altavel.adsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a live object (a web view with its wrapper) to another screen of this process through an
 * Intent: the object stays in a registry under its key, and only the key is parcelled.
 */
public class Sharable implements Parcelable {

	/**
	 * Static and per process, so a key read from the parcel finds its object only in the process
	 * that stored it.
	 */
	private static final Map<String, Object> objects = new HashMap<String, Object>();

	private final String key;

	public Sharable(Object obj, String key) {
		this.key = key;
		synchronized (objects) {
			// A second object under the same key replaces the first.
			objects.put(key, obj);
		}
	}

	private Sharable(String key) {
		this.key = key;
	}

	public Object obj() {
		synchronized (objects) {
			// null if nothing is stored under the key.
			return objects.get(key);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the key is written; the object itself never goes into the parcel.
		dest.writeString(key);
	}

	public static final Creator<Sharable> CREATOR = new Creator<Sharable>() {
		@Override
		public Sharable createFromParcel(Parcel source) {
			return new Sharable(source.readString());
		}

		@Override
		public Sharable[] newArray(int size) {
			return new Sharable[size];
		}
	};
}
