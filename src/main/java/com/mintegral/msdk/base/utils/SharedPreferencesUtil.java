/*
 * Reads and writes simple values in private SharedPreferences files, choosing the typed getter or
 * setter from the runtime class name of the value or default. putShareData and getShareData share
 * the "share_date" file, while getCacheValue reads a separate "cv" file that no method here
 * writes.
 */
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {
    public static Object getCacheValue(final Context context, final String key, final Object defaultValue) {
        String type = "";
        if (defaultValue != null) {
            // A null default leaves type empty, so the else branch returns null without reading;
            // the same holds for classes outside the five handled, such as Double.
            type = defaultValue.getClass().getSimpleName();
        }
        SharedPreferences share = context.getSharedPreferences("cv", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return share.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            // The casts unbox the Integer, Boolean, Float or Long default; for example, a default
            // of 5 selects getInt and returns the stored int or 5.
            return share.getInt(key, (int) defaultValue);
        } else if ("Boolean".equals(type)) {
            return share.getBoolean(key, (boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return share.getFloat(key, (float) defaultValue);
        } else if ("Long".equals(type)) {
            return share.getLong(key, (long) defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void putShareData(Context ctx, String key, Object value) {
        // value must be non-null, since its class is read before any other check.
        String type = value.getClass().getSimpleName();
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getApplicationContext()
                .getSharedPreferences("share_date", Context.MODE_PRIVATE).edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }

        // For an unhandled type the editor holds no change, so apply commits nothing; apply writes
        // asynchronously.
        editor.apply();
    }

    public static Object getShareData(Context ctx, String key, Object defaultValue) {
        if (ctx == null) {
            // A null context yields the default unchanged instead of failing.
            return defaultValue;
        }
        String type = "";
        if (defaultValue != null) {
            type = defaultValue.getClass().getSimpleName();
        }
        SharedPreferences share = ctx.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return share.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            return share.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(type)) {
            return share.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return share.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(type)) {
            return share.getLong(key, (Long) defaultValue);
        } else {
            return defaultValue;
        }
    }
}
