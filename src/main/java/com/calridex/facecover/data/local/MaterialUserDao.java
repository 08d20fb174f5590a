package com.calridex.facecover.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.d.a.b_2;
import com.d.a.g_2;
import com.calridex.facecover.data.local.CursorHelper.PackTable;
import com.calridex.facecover.data.local.CursorHelper.UserTable;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.UserEntity;

import e.d.o;
import e.j_2;

import java.util.List;

/**
 * Each write below opens with database.c() and calls transaction.c() in a finally block, so that
 * call runs even when a step throws.
 */
public final class MaterialUserDao {

    private final b_2 database;
    /**
     * volatile is required by the double-checked locking in getInstance; without it another thread
     * could see a non-null instance before its constructor has finished.
     */
    private static volatile MaterialUserDao instance;

    private MaterialUserDao(CoverlyDbHelper dbHelper) {
        database = g_2.a().a(dbHelper, e.i.c_2.e());
    }

    /**
     * Only the first caller's context builds the helper; later calls ignore their context
     * argument.
     */
    public static MaterialUserDao getInstance(Context context) {
        if (instance == null) {
            synchronized (MaterialUserDao.class) {
                if (instance == null) {
                    instance = new MaterialUserDao(new CoverlyDbHelper(context));
                }
            }
        }
        return instance;
    }

    public b_2 getDatabase() {
        return database;
    }

    public e.d_2<Void> clearAllTables() {
        return e.d_2.a(new e.d_2.a_2<Void>() {
            @Override
            public void call(j_2<? super Void> subscriber) {
                b_2.c_2 transaction = database.c();
                try {
                    // Table names come from sqlite_master, so every table in the file is covered,
                    // including ones not declared in CursorHelper.
                    Cursor c = database.a("SELECT name FROM sqlite_master WHERE type='table'");
                    while (c.moveToNext()) {
                        database.b(c.getString(c.getColumnIndex("name")), null);
                    }
                    c.close();
                    transaction.a();
                    subscriber.onCompleted();
                } finally {
                    transaction.c();
                }
            }
        });
    }

    public e.d_2<List<MaterialClassifyEntity>> loadClassifies() {
        return database.a(PackTable.TABLE_NAME, "SELECT * FROM pack")
                .b(new o<Cursor, MaterialClassifyEntity>() {
                    @Override
                    public MaterialClassifyEntity call(Cursor cursor) {
                        return PackTable.fromCursor(cursor);
                    }
                });
    }

    public e.d_2<Void> deletePack(final String packId) {
        return e.d_2.a(new e.d_2.a_2<Void>() {
            @Override
            public void call(j_2<? super Void> subscriber) {
                b_2.c_2 transaction = database.c();
                try {
                    database.b(PackTable.TABLE_NAME, PackTable.COLUMN_ID + " = ?", packId);
                    transaction.a();
                    subscriber.onCompleted();
                } finally {
                    transaction.c();
                }
            }
        });
    }

    public e.d_2<Void> savePack(final MaterialClassifyEntity classifyEntity) {
        return e.d_2.a(new e.d_2.a_2<Void>() {
            @Override
            public void call(j_2<? super Void> subscriber) {
                b_2.c_2 transaction = database.c();
                try {
                    ContentValues values = PackTable.toContentValues(classifyEntity);
                    database.a(PackTable.TABLE_NAME, values, 5);
                    transaction.a();
                    subscriber.onCompleted();
                } finally {
                    transaction.c();
                }
            }
        });
    }

    public e.d_2<Void> deleteAllUsers() {
        return e.d_2.a(new e.d_2.a_2<Void>() {
            @Override
            public void call(j_2<? super Void> subscriber) {
                b_2.c_2 transaction = database.c();
                try {
                    database.b(UserTable.TABLE_NAME, null);
                    transaction.a();
                    subscriber.onCompleted();
                } finally {
                    transaction.c();
                }
            }
        });
    }

    public e.d_2<Void> saveUser(final UserEntity user) {
        return e.d_2.a(new e.d_2.a_2<Void>() {
            @Override
            public void call(j_2<? super Void> subscriber) {
                // Unlike the other writes, this one does nothing at all when the subscriber is
                // null or already unsubscribed.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    b_2.c_2 transaction = database.c();
                    try {
                        // This is the same call deleteAllUsers makes, and it runs before the
                        // insert inside the same transaction block.
                        database.b(UserTable.TABLE_NAME, null);

                        ContentValues values = UserTable.toContentValues(user);
                        database.a(UserTable.TABLE_NAME, values);

                        transaction.a();
                        // This is the only write here that emits onNext, with null, before
                        // completing; the others complete without emitting an item.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } finally {
                        transaction.c();
                    }
                }
            }
        });
    }

    public e.d_2<UserEntity> loadUser() {
        return database.a(UserTable.TABLE_NAME, "SELECT * FROM user")
                .a(new o<Cursor, UserEntity>() {
                    @Override
                    public UserEntity call(Cursor cursor) {
                        return UserTable.fromCursor(cursor);
                    }
                });
    }

    /**
     * pack_id is the primary key, so at most one row matches; the id is bound as an argument
     * rather than spliced into the SQL.
     */
    public e.d_2<List<MaterialEntity>> loadPackMaterials(String id) {
        return database.a(PackTable.TABLE_NAME, "SELECT * FROM pack WHERE pack_id = ?", id)
                .a(new o<Cursor, List<MaterialEntity>>() {
                    @Override
                    public List<MaterialEntity> call(Cursor cursor) {
                        return PackTable.fromCursor(cursor).getMaterialEntities();
                    }
                }, null);
    }
}
