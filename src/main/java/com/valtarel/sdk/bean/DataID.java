/*
 * Describes a key/value table named TBL_DATA_ID, laid out like the Data table, and maps one cursor
 * row to a DataID.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class DataID {

	public static final String TABLE_NAME = "TBL_DATA_ID";
	public static final String KEY 		= "KEY";
	public static final String VALUE 	= "VALUE";

	/**
	 * With no primary key or unique constraint, the same KEY can appear in several rows.
	 */
	public static final String CREATE_DATA =
			"CREATE TABLE " + TABLE_NAME + "( "
					+ KEY + " TEXT, "
					+ VALUE + " TEXT );";

	public String key = "";
	public String value = "";

	public DataID() {
		super();
	}

	public DataID(Cursor cursor) {
		super();
		this.key 		= cursor.getString(cursor.getColumnIndexOrThrow(KEY));
		this.value 		= cursor.getString(cursor.getColumnIndexOrThrow(VALUE));
	}

}
