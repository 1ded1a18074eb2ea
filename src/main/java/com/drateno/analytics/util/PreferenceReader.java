/*
 * Thin wrappers for reading and writing string and int values in one fixed private
 * SharedPreferences file, the same file DeviceIdCipher uses for the device ID. Writes use commit,
 * so they finish synchronously on the calling thread.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class PreferenceReader {
	public static final String DEFAULT_DRATENO_PREFERENCE = "sp_yodo1games";
	public static void putString(Context context,String key,String content){
		SharedPreferences sp =  context.getSharedPreferences(DEFAULT_DRATENO_PREFERENCE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, content);
		editor.commit();
	}
	
	public static void putInt(Context context,String key,int content){
		SharedPreferences sp =  context.getSharedPreferences(DEFAULT_DRATENO_PREFERENCE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(key, content);
		editor.commit();
	}
	
	/**
	 * An absent key returns null.
	 */
	public static String getString(Context context,String key){
		SharedPreferences sp =  context.getSharedPreferences(DEFAULT_DRATENO_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	/**
	 * An absent key returns 0, which cannot be told apart from a stored 0.
	 */
	public static int getInt(Context context,String key){
		SharedPreferences sp =  context.getSharedPreferences(DEFAULT_DRATENO_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

}
