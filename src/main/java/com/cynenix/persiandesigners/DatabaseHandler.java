/*
 * Keeps bookmarked ad ids in a one-column SQLite table. Callers construct it, call open() to get
 * the writable database, use countLikes, getFav or addLike, then close it. All three go through
 * the db field, so calling them before open() fails.
 */
package com.cynenix.persiandesigners;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ids of the ads that the user bookmarked.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "favorites";
	private static final String TABLE_LIKES = "likes";
	private static final String KEY_ID = "id";
	private SQLiteDatabase db;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes id the row key, which is what lets addLike's CONFLICT_IGNORE
		// skip a second bookmark of the same ad.
		db.execSQL("CREATE TABLE " + TABLE_LIKES + " (" + KEY_ID + " INTEGER PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	public int countLikes() {
		return (int) DatabaseUtils.queryNumEntries(db, TABLE_LIKES);
	}

	/**
	 * The bookmarked ids, already on the first row.
	 */
	public Cursor getFav() {
		// No ORDER BY is given, so row order is left to SQLite. On an empty table moveToFirst
		// finds no row, so callers must check the count first.
		Cursor cursor = db.query(TABLE_LIKES, new String[] { KEY_ID }, null, null, null, null,
				null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Bookmarks an ad; bookmarking it again changes nothing.
	 */
	public void addLike(String id) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, Integer.parseInt(id));
		db.insertWithOnConflict(TABLE_LIKES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
