package com.altavel.adsdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the records of APK downloads.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Its column names must match those DatabaseUtils reads and writes.
	 */
	static final String TABLE = "records";

	public DatabaseHelper(Context context) {
		// Version 1. onUpgrade does nothing, so raising this version keeps the old table as it is.
		super(context, "altavel.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// time holds milliseconds since the epoch, set when the record is stored.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, pkgname TEXT,"
				+ " cname TEXT, iaction TEXT, downsucc TEXT, installsucc TEXT, appactive TEXT, apkmd5 TEXT,"
				+ " sin INTEGER, rpt INTEGER, appname TEXT, appicon TEXT, filepath TEXT, reporttasksflag INTEGER,"
				+ " time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
