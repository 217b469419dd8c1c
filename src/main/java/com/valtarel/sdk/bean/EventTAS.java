/*
 * Maps auto-numbered key/value rows from TBL_EVENT into EventTAS objects with the same columns as
 * Event, and adds a readable toString.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class EventTAS {

	public static final String TABLE_NAME = "TBL_EVENT";
	public static final String _ID = "_id";
	public static final String KEY		= "KEY";
	public static final String VALUE 	= "VALUE";
	public static final String CREATE_EVENT = 
		"CREATE TABLE " + TABLE_NAME + "( " 
		+ _ID
		+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY + " TEXT, "
		+ VALUE + " TEXT );";

	public String id = "-1";
	public String key = "";
	public String value = "";

	public EventTAS() {
		super();
	}

	/**
	 * The cursor must be positioned on a row holding _id, KEY and VALUE. A missing column makes
	 * getColumnIndexOrThrow throw.
	 */
	public EventTAS(Cursor cursor) {
		super();
		this.id 			= cursor.getString(cursor.getColumnIndexOrThrow(_ID));
		this.key 			= cursor.getString(cursor.getColumnIndexOrThrow(KEY));
		this.value 		= cursor.getString(cursor.getColumnIndexOrThrow(VALUE));
	}

	/**
	 * Prints each field in quotes, for example EventTAS{id='3', key='k', value='v'}.
	 */
	@Override
	public String toString() {
		return "EventTAS{" +
				"id='" + id + '\'' +
				", key='" + key + '\'' +
				", value='" + value + '\'' +
				'}';
	}
}
