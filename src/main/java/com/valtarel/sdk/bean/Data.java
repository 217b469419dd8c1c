/*
 * Describes a two-column key/value table with no primary key and maps one cursor row to a Data
 * pair.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class Data {

	public static final String TABLE_NAME = "TBL_DATA";
	public static final String KEY 		= "KEY";
	public static final String VALUE 	= "VALUE";

	public static final String CREATE_DATA = 
		"CREATE TABLE " + TABLE_NAME + "( " 
		+ KEY + " TEXT, "
		+ VALUE + " TEXT );";

	public String key = "";
	public String value = "";

	public Data() {
		super();
	}

	/**
	 * Expects the cursor on a row that includes both KEY and VALUE, or getColumnIndexOrThrow
	 * throws IllegalArgumentException.
	 */
	public Data(Cursor cursor) {
		super();
		this.key 		= cursor.getString(cursor.getColumnIndexOrThrow(KEY));
		this.value 		= cursor.getString(cursor.getColumnIndexOrThrow(VALUE));
	}

}
