/*
 * Describes the cart table and maps one cursor row to a Cart whose fields, quantity and time
 * included, are all strings.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class Cart {

	public static final String TABLE_NAME = "TBL_CART";
	public static final String _ID = "_id";
	public static final String CODE = "KEY";
	public static final String QUANTITY = "QUANTITY";
	public static final String TIME = "TIME";
	/**
	 * Only _id is an INTEGER, and SQLite fills it on insert. The CODE constant names a column
	 * literally called KEY, and quantity and time are TEXT.
	 */
	public static final String CREATE_CART = 
			"CREATE TABLE " + TABLE_NAME + "( " 
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + CODE + " TEXT, "
			+ QUANTITY + " TEXT, " + TIME + " TEXT );";

	/**
	 * Keeps "-1" unless the object is built from a cursor.
	 */
	public String id = "-1";
	public String code = "";
	public String quantity = "";
	public String time = "";

	public Cart() {
		super();
	}

	/**
	 * The cursor must already sit on a row. getColumnIndexOrThrow throws IllegalArgumentException
	 * if the query left out any of the four columns.
	 */
	public Cart(Cursor cursor) {
		super();
		this.id 			= cursor.getString(cursor.getColumnIndexOrThrow(_ID));
		this.code 			= cursor.getString(cursor.getColumnIndexOrThrow(CODE));
		this.quantity 		= cursor.getString(cursor.getColumnIndexOrThrow(QUANTITY));
		this.time 			= cursor.getString(cursor.getColumnIndexOrThrow(TIME));
	}

}
