/*
 * Holds one process-wide SQLite database, opened by init, which also creates the impressionInfo
 * table if it is absent. getInstance throws until init has run, and each call to init replaces
 * both the instance and the static database handle.
 */
package com.oblania.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

	private Context context;

	private static DBUtils instance;

	private static SQLiteDatabase db = null;

	public SQLiteDatabase getDb() {
		return db;
	}

	private DBUtils(Context context) {
		this.context = context;
	}

	public static void init(Context context, String dbPath) {
		instance = new DBUtils(context);
		db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		initTable();
	}

	public static DBUtils getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call init method first");
		}
		return instance;
	}

	private static void initTable() {
		// "if not exists" lets init run again without touching existing rows.
		db.execSQL("create table if not exists impressionInfo(id integer primary key autoincrement, fromUserId integer, toUserId integer, impression text)");
	}
}
