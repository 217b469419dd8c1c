package com.valtarel.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtarel.sdk.bean.DataID;
import com.valtarel.sdk.bean.EventTAS;
import com.valtarel.sdk.common.db.SqlDatabase;
import com.valtarel.sdk.common.util.CLog;

/**
 * The tracker's store: hits that failed and wait to be sent again (TBL_EVENT) and its own values,
 * such as the session id (TBL_DATA_ID).
 */
public class TasDatabase extends SqlDatabase {

    private static TasDatabase instance;

    public static TasDatabase getInstance(Context context) {
        // Created on the first call with that call's context. Contexts passed later are ignored.
        if (instance == null) {
            instance = new TasDatabase(context);
        }
        return instance;
    }

    private TasDatabase(Context context) {
        super(context);
        DATABASE_VERSION = 1;
        DATABASE_NAME = "tas.db";
    }

    @Override
    protected void onDBCreate(SQLiteDatabase db) {
        db.execSQL(EventTAS.CREATE_EVENT);
        db.execSQL(DataID.CREATE_DATA);
    }

    /**
     * There is nothing to migrate at version 1. Raising DATABASE_VERSION needs its steps here.
     */
    @Override
    protected void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void printError(Exception e) {
        CLog.e("printError:" + e.getMessage());
    }

    /** The waiting hits, oldest first. */
    public Cursor queryEvents() {
        // Ordered by row id, which grows with each insert, so the oldest waiting hit comes first.
        return query(EventTAS.TABLE_NAME, null, null, null, null, null, EventTAS._ID);
    }

    /** Keeps a hit; one read back from this table keeps its row id, so it is not stored twice. */
    public long insertEventTas(EventTAS event) {
        ContentValues values = new ContentValues();
        // "-1" marks a hit never stored, which gets a fresh row id. A hit that keeps an id whose
        // row still exists is skipped by CONFLICT_IGNORE, and the call then returns -1.
        if (!"-1".equals(event.id)) {
            values.put(EventTAS._ID, event.id);
        }
        values.put(EventTAS.KEY, event.key);
        values.put(EventTAS.VALUE, event.value);
        return getDatabase().insertWithOnConflict(EventTAS.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int deleteEvent(String id) {
        return delete(EventTAS.TABLE_NAME, EventTAS._ID + " = ?", new String[]{id});
    }

    /** The stored value, "" when there is none. */
    public String getValue(Context context, String key) {
        try (Cursor cursor = query(DataID.TABLE_NAME, null, DataID.KEY + " = ?", new String[]{key}, null, null, null)) {
            // Only the first matching row is read. The cursor is closed even when that read
            // throws.
            return cursor != null && cursor.moveToFirst() ? new DataID(cursor).value : "";
        }
    }

    public void saveValue(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(DataID.KEY, key);
        values.put(DataID.VALUE, value);
        // Updates first and inserts only when no row held the key, so this method keeps each key
        // to a single row.
        if (update(DataID.TABLE_NAME, values, DataID.KEY + " = ?", new String[]{key}) == 0) {
            insert(DataID.TABLE_NAME, null, values);
        }
    }

    /** Drops the waiting hits and the stored values. */
    public void deleteAll() {
        // The session id and the other stored values go too, not just the waiting hits.
        delete(EventTAS.TABLE_NAME, null, null);
        delete(DataID.TABLE_NAME, null, null);
    }
}
