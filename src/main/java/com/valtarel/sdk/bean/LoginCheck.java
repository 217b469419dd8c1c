/*
 * Describes a login-check table with customer id and date text columns and maps one cursor row to
 * a LoginCheck.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class LoginCheck {

	public static final String TABLE_NAME = "TBL_LOGIN_CHECK";

	public static final String CUST_ID 	= "CUST_ID";
	public static final String DATE 	= "DATE";
	public static final String CREATE_LOGIN_CHECK = 
		"CREATE TABLE " + TABLE_NAME + "( " 
		+ CUST_ID + " TEXT, "
		+ DATE + " TEXT );";
	
	public String custid = "";
	public String date = "";
	
	public LoginCheck() {
		super();
	}
	
	/**
	 * Both CUST_ID and DATE must be in the cursor's query, or getColumnIndexOrThrow throws
	 * IllegalArgumentException.
	 */
	public LoginCheck(Cursor cursor) {
		super();
		this.custid 			= cursor.getString(cursor.getColumnIndexOrThrow(CUST_ID));
		this.date 			= cursor.getString(cursor.getColumnIndexOrThrow(DATE));
	}
	
}
