package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Stores and reads the download records through DatabaseProvider.
 */
public class DatabaseUtils {

	/** How long a download counts as recent, for the install and activation trackers. */
	private static final long RECENT_MILLIS = 24 * 60 * 60 * 1000L;

	/**
	 * Stores a new record; returns its id, or -1.
	 */
	public static long insertRecord(Context context, Record record) {
		// Recency is counted from the moment of storing.
		record.setTime(System.currentTimeMillis());
		long id = DatabaseProvider.getDBProvider(context).insert(DatabaseHelper.TABLE, values(record));
		// The stored Record takes its new id.
		record.setId(id);
		return id;
	}

	/**
	 * Writes every column from the Record, so a stale copy overwrites newer values of the same
	 * row.
	 */
	public static void updateRecord(Context context, Record record) {
		DatabaseProvider.getDBProvider(context).update(DatabaseHelper.TABLE, values(record), "id = ?",
				new String[]{String.valueOf(record.getId())});
	}

	/** The record of that id, or null. */
	public static Record getRecord(Context context, long id) {
		// An id that matches no row gives null.
		ArrayList<Record> records = query(context, "id = ?", new String[]{String.valueOf(id)});
		return records.isEmpty() ? null : records.get(0);
	}

	/** The records of the downloads of the last day, newest first. */
	public static ArrayList<Record> getRecentRecords(Context context) {
		// Only rows newer than one day before now, that is now minus 86,400,000 ms.
		return query(context, "time > ?", new String[]{String.valueOf(System.currentTimeMillis() - RECENT_MILLIS)});
	}

	private static ArrayList<Record> query(Context context, String condition, String[] args) {
		ArrayList<Record> records = new ArrayList<Record>();
		// Ordered by id descending, so the newest record comes first.
		Cursor cursor = DatabaseProvider.getDBProvider(context).query(DatabaseHelper.TABLE, null, condition, args, "id DESC");
		// A null cursor reads as no records.
		if (cursor == null) {
			return records;
		}
		try {
			while (cursor.moveToNext()) {
				Record record = new Record();
				// getColumnIndexOrThrow throws if a column is missing, so this list has to follow
				// the schema.
				record.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
				record.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
				record.setPkgName(cursor.getString(cursor.getColumnIndexOrThrow("pkgname")));
				record.setCname(cursor.getString(cursor.getColumnIndexOrThrow("cname")));
				record.setIaction(cursor.getString(cursor.getColumnIndexOrThrow("iaction")));
				record.setDownsucc(cursor.getString(cursor.getColumnIndexOrThrow("downsucc")));
				record.setInstallsucc(cursor.getString(cursor.getColumnIndexOrThrow("installsucc")));
				record.setAppactive(cursor.getString(cursor.getColumnIndexOrThrow("appactive")));
				record.setApkmd5(cursor.getString(cursor.getColumnIndexOrThrow("apkmd5")));
				record.setSin(cursor.getInt(cursor.getColumnIndexOrThrow("sin")));
				record.setRpt(cursor.getInt(cursor.getColumnIndexOrThrow("rpt")));
				record.setAppname(cursor.getString(cursor.getColumnIndexOrThrow("appname")));
				record.setAppicon(cursor.getString(cursor.getColumnIndexOrThrow("appicon")));
				record.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filepath")));
				record.setReportTasksFlag(cursor.getInt(cursor.getColumnIndexOrThrow("reporttasksflag")));
				record.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				records.add(record);
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	private static ContentValues values(Record record) {
		ContentValues values = new ContentValues();
		// An id of 0 means not stored yet. It is left out so SQLite assigns one. For an update it
		// is the same id as the where clause uses.
		if (record.getId() > 0) {
			values.put("id", record.getId());
		}
		values.put("url", record.getUrl());
		values.put("pkgname", record.getPkgName());
		values.put("cname", record.getCname());
		values.put("iaction", record.getIaction());
		values.put("downsucc", record.getDownsucc());
		values.put("installsucc", record.getInstallsucc());
		values.put("appactive", record.getAppactive());
		values.put("apkmd5", record.getApkmd5());
		values.put("sin", record.getSin());
		values.put("rpt", record.getRpt());
		values.put("appname", record.getAppname());
		values.put("appicon", record.getAppicon());
		values.put("filepath", record.getFilePath());
		values.put("reporttasksflag", record.getReportTasksFlag());
		values.put("time", record.getTime());
		return values;
	}
}
