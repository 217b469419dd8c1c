/*
 * Maps one row of the TBL_PURCHASE SQLite table: the constants give the table and column names and
 * the CREATE statement, and the Cursor constructor fills the public string fields from a row.
 * Every column, including quantity and time, is stored and read as TEXT.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class Purchase {
	// Begin: Database Schema
	public static final String TABLE_NAME = "TBL_PURCHASE";

	// Database Columns
	public static final String _ID = "_id"; // Table index
	public static final String CODE = "KEY"; // Product code
	public static final String QUANTITY = "QUANTITY"; // Product quantity
	public static final String UNITS = "UNITS"; // Product units
	public static final String TIME = "TIME"; // Purchase time

	// Database Create Statement
	public static final String CREATE_PURCHASE = "CREATE TABLE " + TABLE_NAME + "( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CODE + " TEXT, " + QUANTITY + " TEXT, " + UNITS + " TEXT, " + TIME + " TEXT );";
	// End: Database Schema

	public String id = "-1";
	public String code = "";
	public String quantity = "";
	public String units = "";
	public String time = "";

	/**
	 * Leaves id at "-1" and every other field at ""; only the Cursor constructor fills them from a
	 * row.
	 */
	public Purchase() {

	}

	/**
	 * Reads the row the cursor currently points at, so the caller must move the cursor first;
	 * getColumnIndexOrThrow throws IllegalArgumentException if the query left out any of the five
	 * columns.
	 */
	public Purchase(Cursor cursor) {
		id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
		code = cursor.getString(cursor.getColumnIndexOrThrow(CODE));
		quantity = cursor.getString(cursor.getColumnIndexOrThrow(QUANTITY));
		units = cursor.getString(cursor.getColumnIndexOrThrow(UNITS));
		time = cursor.getString(cursor.getColumnIndexOrThrow(TIME));
	}
}
