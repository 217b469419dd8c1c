/*
 * Wraps one lazily built SQLiteOpenHelper. Subclasses supply the schema steps through onDBCreate
 * and onDBUpgrade, and the logging through printError. Every public operation goes through
 * getDatabase inside a try, so open errors and SQL errors both end in the same fallback value
 * rather than an exception.
 */
package com.valtarel.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Base of the SDK's SQLite stores. Subclasses set DATABASE_NAME and DATABASE_VERSION in their
 * constructor after super(), so the file is opened lazily on the first query. Each operation
 * reports a failure to printError and returns null for a cursor, -1 for a row id and 0 for a count.
 */
public abstract class SqlDatabase {

    /**
     * SQLiteOpenHelper treats a null name as an in-memory database, so a subclass that never sets
     * this gets one that is lost with the helper.
     */
    protected String DATABASE_NAME;
    /**
     * Read only when the helper is first built, so later changes do nothing. A value above the
     * file's stored version makes the first open call onDBUpgrade with both numbers.
     */
    protected int DATABASE_VERSION = 1;

    private final Context mContext;
    private SQLiteOpenHelper mHelper;

    protected SqlDatabase(Context context) {
        // Keeps the application context when there is one, so a long-lived store does not hold on
        // to an activity.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract void onDBCreate(SQLiteDatabase db);

    protected abstract void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract void printError(Exception e);

    /**
     * Synchronized so concurrent first calls cannot build two helpers. The one helper then serves
     * every later call.
     */
    protected synchronized SQLiteDatabase getDatabase() {
        if (mHelper == null) {
            mHelper = new SQLiteOpenHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onDBCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onDBUpgrade(db, oldVersion, newVersion);
                }
            };
        }
        // getWritableDatabase opens or creates the file, running onDBCreate or onDBUpgrade on the
        // first open. Any failure here surfaces inside the calling operation's catch.
        return mHelper.getWritableDatabase();
    }

    /**
     * The caller must null-check and then close the returned cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return getDatabase().rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            printError(e);
            return null;
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            printError(e);
            return null;
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return getDatabase().insert(table, nullColumnHack, values);
        } catch (Exception e) {
            printError(e);
            // This matches what SQLiteDatabase.insert returns on a failed insert, so one check
            // covers both.
            return -1;
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return getDatabase().update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            printError(e);
            return 0;
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return getDatabase().delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            printError(e);
            return 0;
        }
    }

    /**
     * Runs one statement that returns no rows, binding args to its placeholders in order.
     */
    public void statementSQL(String sql, ArrayList<String> args) {
        try {
            // A null args list throws inside the try, goes to printError, and no statement runs.
            getDatabase().execSQL(sql, args.toArray());
        } catch (Exception e) {
            printError(e);
        }
    }
}
