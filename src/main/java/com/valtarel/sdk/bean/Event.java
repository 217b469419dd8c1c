/*
 * Describes an event table of auto-numbered key/value rows and maps one cursor row to an Event.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class Event {

	public static final String TABLE_NAME = "TBL_EVENT";
	public static final String _ID = "_id";
	public static final String KEY 		= "KEY";
	public static final String VALUE 	= "VALUE";
	public static final String CREATE_EVENT = 
		"CREATE TABLE " + TABLE_NAME + "( " 
		+ _ID
		+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY + " TEXT, "
		+ VALUE + " TEXT );";

	public String id = "-1";
	public String key = "";
	public String value = "";

	public Event() {
		super();
	}

	/**
	 * _id is read with getString, so the numeric row id arrives as text. All three columns must be
	 * in the query, or IllegalArgumentException is thrown.
	 */
	public Event(Cursor cursor) {
		super();
		this.id 			= cursor.getString(cursor.getColumnIndexOrThrow(_ID));
		this.key 			= cursor.getString(cursor.getColumnIndexOrThrow(KEY));
		this.value 		= cursor.getString(cursor.getColumnIndexOrThrow(VALUE));
	}

}
