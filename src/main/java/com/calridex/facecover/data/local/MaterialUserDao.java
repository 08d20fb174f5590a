/*
 * Singleton data-access object over coverly.db, wrapped by SqlBrite so that each read is an RxJava
 * Observable that re-queries and re-emits whenever its table is changed through this same
 * BriteDatabase. The writes are cold Observables built with Observable.create: nothing touches the
 * database until a subscription, and each subscription runs the write again in its own
 * transaction. saveUser keeps the user table at a single row, which is what loadUser's mapToOne
 * depends on. Pack rows are keyed by pack id and replaced on save.
 */
package com.calridex.facecover.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.calridex.facecover.data.local.CursorHelper.PackTable;
import com.calridex.facecover.data.local.CursorHelper.UserTable;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.UserEntity;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.List;

/**
 * Each write below opens with database.newTransaction() and calls transaction.end() in a finally block, so that
 * call runs even when a step throws.
 */
public final class MaterialUserDao {

    /**
     * Queries and writes go through this wrapper so that SqlBrite sees table changes and notifies
     * open queries; writing through the raw helper would bypass those notifications.
     */
    private final BriteDatabase database;
    private static volatile MaterialUserDao instance;

    private MaterialUserDao(CoverlyDbHelper dbHelper) {
        // Query notifications are delivered on RxJava's io scheduler, so subscribers that touch
        // the UI have to switch threads themselves.
        database = SqlBrite.create().wrapDatabaseHelper(dbHelper, rx.schedulers.Schedulers.io());
    }

    /**
     * The instance field is volatile, and the inner null check stops a second CoverlyDbHelper from
     * being built; only the first caller's context is used.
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

    /**
     * Writes made through the returned wrapper still trigger the query Observables below.
     */
    public BriteDatabase getDatabase() {
        return database;
    }

    public rx.Observable<Void> clearAllTables() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                BriteDatabase.Transaction transaction = database.newTransaction();
                try {
                    // Lists every table from sqlite_master and empties each one while keeping the
                    // tables. The whole loop is one transaction, so if any step throws, end()
                    // rolls back all the deletions.
                    Cursor c = database.query("SELECT name FROM sqlite_master WHERE type='table'");
                    while (c.moveToNext()) {
                        // A null where clause deletes every row of the named table.
                        database.delete(c.getString(c.getColumnIndex("name")), null);
                    }
                    c.close();
                    transaction.markSuccessful();
                    // Emits no item, only completion, as do deletePack, savePack and
                    // deleteAllUsers, so callers must react in onCompleted rather than onNext.
                    subscriber.onCompleted();
                } finally {
                    transaction.end();
                }
            }
        });
    }

    public rx.Observable<List<MaterialClassifyEntity>> loadClassifies() {
        // Emits the full pack list on subscription and again after each change to the pack table;
        // mapToList calls fromCursor once per row.
        return database.createQuery(PackTable.TABLE_NAME, "SELECT * FROM pack")
                .mapToList(new Func1<Cursor, MaterialClassifyEntity>() {
                    @Override
                    public MaterialClassifyEntity call(Cursor cursor) {
                        return PackTable.fromCursor(cursor);
                    }
                });
    }

    public rx.Observable<Void> deletePack(final String packId) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                BriteDatabase.Transaction transaction = database.newTransaction();
                try {
                    // Deleting an id that has no row is not an error, and the Observable still
                    // completes.
                    database.delete(PackTable.TABLE_NAME, PackTable.COLUMN_ID + " = ?", packId);
                    transaction.markSuccessful();
                    subscriber.onCompleted();
                } finally {
                    transaction.end();
                }
            }
        });
    }

    public rx.Observable<Void> savePack(final MaterialClassifyEntity classifyEntity) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                BriteDatabase.Transaction transaction = database.newTransaction();
                try {
                    ContentValues values = PackTable.toContentValues(classifyEntity);
                    // CONFLICT_REPLACE here together with the column's ON CONFLICT REPLACE means
                    // that a save with an existing pack id overwrites that row.
                    database.insert(PackTable.TABLE_NAME, values, SQLiteDatabase.CONFLICT_REPLACE);
                    transaction.markSuccessful();
                    subscriber.onCompleted();
                } finally {
                    transaction.end();
                }
            }
        });
    }

    public rx.Observable<Void> deleteAllUsers() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                BriteDatabase.Transaction transaction = database.newTransaction();
                try {
                    // A null where clause removes every user row.
                    database.delete(UserTable.TABLE_NAME, null);
                    transaction.markSuccessful();
                    subscriber.onCompleted();
                } finally {
                    transaction.end();
                }
            }
        });
    }

    public rx.Observable<Void> saveUser(final UserEntity user) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Does nothing at all when the subscriber has already unsubscribed.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    BriteDatabase.Transaction transaction = database.newTransaction();
                    try {
                        // Clearing the table before inserting keeps at most one user row, which is
                        // what loadUser's mapToOne expects.
                        database.delete(UserTable.TABLE_NAME, null);

                        ContentValues values = UserTable.toContentValues(user);
                        long rowId = database.insert(UserTable.TABLE_NAME, values);
                        // On a failed insert the method returns before markSuccessful, so end() in
                        // the finally block rolls back the delete as well and the previous user
                        // row survives.
                        if (rowId == -1) {
                            subscriber.onError(new SQLException("Failed to insert user"));
                            return;
                        }

                        transaction.markSuccessful();
                        // Unlike the other writes, this one emits a null item before completing,
                        // so callers that listen only in onNext still get a signal.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } finally {
                        transaction.end();
                    }
                }
            }
        });
    }

    public rx.Observable<UserEntity> loadUser() {
        // mapToOne emits nothing while the table is empty and re-emits after each change to the
        // user table.
        return database.createQuery(UserTable.TABLE_NAME, "SELECT * FROM user")
                .mapToOne(new Func1<Cursor, UserEntity>() {
                    @Override
                    public UserEntity call(Cursor cursor) {
                        return UserTable.fromCursor(cursor);
                    }
                });
    }

    public rx.Observable<List<MaterialEntity>> loadPackMaterials(String id) {
        // mapToOneOrDefault emits null when no pack has this id, so subscribers must handle a null
        // list; the id is bound as a ? argument rather than spliced into the SQL.
        return database.createQuery(PackTable.TABLE_NAME, "SELECT * FROM pack WHERE pack_id = ?", id)
                .mapToOneOrDefault(new Func1<Cursor, List<MaterialEntity>>() {
                    @Override
                    public List<MaterialEntity> call(Cursor cursor) {
                        return PackTable.fromCursor(cursor).getMaterialEntities();
                    }
                }, null);
    }
}
