package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseProvider {

	private Context context = null;
	private DatabaseHelper dbHelper = null;
	private static DatabaseProvider provider = null;

	private DatabaseProvider(Context context) {
		if (context == null) {
			return;
		}

		this.context = context.getApplicationContext();
		dbHelper = new DatabaseHelper(this.context);
	}

	public synchronized static DatabaseProvider getDBProvider(Context context) {
		if (provider == null) {
			provider = new DatabaseProvider(context);
		}

		return provider;
	}

	public synchronized Cursor query(String table, String[] columns,
			String condition, String[] args, String orderBy) {
		if (dbHelper == null) {
			return null;
		}

		Cursor cursor = null;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query(table, columns, condition, args, null, null,
					orderBy);
		} catch (Exception e) {
		}

		return cursor;
	}

	public synchronized long insert(String table, ContentValues values) {
		if (dbHelper == null) {
			return -1;
		}

		long flag = -1;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			flag = db.replace(table, null, values);
		} catch (Throwable t) {
		}

		return flag;
	}

	public synchronized long transactInsert(String table,
			List<ContentValues> list) {
		if (dbHelper == null) {
			return -1;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		long rowID = -1;

		try {
			for (int i = 0; i < list.size(); i++) {
				rowID = db.insert(table, null, list.get(i));
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// rolled back: nothing was stored
			rowID = -1;
		} finally {
			db.endTransaction();
		}

		return rowID;
	}

	public synchronized int delete(String table, String condition,
			String[] args) {
		if (dbHelper == null) {
			return 0;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int deleted = 0;

		try {
			deleted = db.delete(table, condition, args);
		} catch (Exception e) {
		}

		return deleted;
	}

	public synchronized int update(String table, ContentValues values,
			String condition, String[] args) {
		if (dbHelper == null) {
			return 0;
		}

		int count = 0;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			count = db.update(table, values, condition, args);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return count;
	}

	public synchronized void close() {
		if (dbHelper == null) {
			return;
		}

		dbHelper.close();
	}

	public int getCount(String table) {
		if (dbHelper == null) {
			return 0;
		}

		int n = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("select count(*) from " + table, null);
			if (cursor.moveToNext()) {
				n = cursor.getInt(0);
			}
		} catch (Throwable e) {
			n = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return n;
	}

}
