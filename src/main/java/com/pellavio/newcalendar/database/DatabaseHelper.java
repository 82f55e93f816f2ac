/*
 * Opens the fixed SQLite database "itcast" at version 1 and creates its single dateinfo table when
 * the database is first opened.
 */
package com.pellavio.newcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int databaseVersion = 1;
	private static final String databaseName = "itcast";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// name and version are ignored; the fixed database name and version are used
		super(context, databaseName, factory, databaseVersion);
	}

	public DatabaseHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Apart from the id and the mydata text column, the column names match the keys of the
		// JSON day record built in CalendarHandlerCommon.
		db.execSQL("CREATE TABLE IF NOT EXISTS dateinfo (personid integer primary key autoincrement, mydata varchar(20),menstrual_status  INTEGER," +
				"ovulation_status  INTEGER,is_period_start INTEGER, is_period_end INTEGER, is_make_love INTEGER, mood_type INTEGER,"+
				"is_contrace INTEGER,temperature INTEGER,weight INTEGER,is_sports INTEGER)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
