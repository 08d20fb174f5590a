/*
 * Wraps the SQLite file invite_messages.db at version 1. Its table new_friends_msgs is created the
 * first time the file is opened, and deleteMessage removes rows by sender name.
 */
package com.calridex.facecover.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The stored invitations of the chat, by the user they came from. */
public class InviteMessgeDao {
	private static final String TABLE_NAME = "new_friends_msgs";
	private static final String COLUMN_NAME_FROM = "username";

	private final SQLiteOpenHelper helper;

	public InviteMessgeDao(Context context) {
		// The helper holds the application context, not an activity. The database file is opened
		// only on the first getWritableDatabase call.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "invite_messages.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ COLUMN_NAME_FROM + " TEXT, reason TEXT, status INTEGER, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void deleteMessage(String from) {
		// Removes every row whose username equals from; when no row matches, nothing is deleted.
		helper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
	}
}
