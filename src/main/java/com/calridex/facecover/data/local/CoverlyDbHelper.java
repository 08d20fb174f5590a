/*
 * SQLite open helper for coverly.db at schema version 1; on first creation it builds the user and
 * pack tables from the statements in CursorHelper.
 */
package com.calridex.facecover.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CoverlyDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "coverly.db";
    public static final int DB_VERSION = 1;

    public CoverlyDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Running both CREATE statements in one transaction means that a failure in the second
        // rolls back the first, so no half-built schema is left behind.
        db.beginTransaction();
        try {
            db.execSQL(CursorHelper.UserTable.CREATE_TABLE_SQL);
            db.execSQL(CursorHelper.PackTable.CREATE_TABLE_SQL);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
