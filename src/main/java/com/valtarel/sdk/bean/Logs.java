/*
 * Describes a log table whose rows come in two kinds, flagged TYPE_A or TYPE_P, and maps one
 * cursor row to a Logs object. The LOG_TYPE_FLAG value decides which columns the cursor
 * constructor reads.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class Logs {

	public static final String TABLE_NAME 		= "TBL_LOGS";
	public static final String _ID 				= "_ID";
	public static final String _DATE 			= "_DATE";
	public static final String _TIME 			= "_TIME";
	public static final String LOG_TYPE_FLAG 	= "LOG_TYPE_FLAG";
	public static final String API 				= "API";
	public static final String PARAM 			= "PARAM";
	public static final String RESULT 			= "RESULT";
	public static final String PRIVATELOG 			= "PRIVATELOG";
	public static final String TYPE_A 			= "A";		// API 실행 로그
	public static final String TYPE_P 			= "P";		// Private 로그
	public static final String START		 	= "0";
	public static final String SUCCSESS		 	= "1";
	public static final String FAIL			 	= "2";
	public static final String STOP			 	= "3";
	/**
	 * Every column except _ID is TEXT, so dates and times are stored and read as strings.
	 */
	public static final String CREAT_LOGS 		= "CREATE TABLE " 
		+ TABLE_NAME + "(" 
		+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ _DATE + " TEXT, "
		+ _TIME + " TEXT, "
		+ LOG_TYPE_FLAG + " TEXT, "
		+ API + " TEXT, "
		+ PARAM + " TEXT, "
		+ RESULT + " TEXT, "
		+ PRIVATELOG + " TEXT );";
	
	public String id = "-1";
	public String date = "";
	public String time = "";
	/** LOG_TYPE_FLAG
	 * TYPE_A / TYPE_P
	 */
	public String logFlag = "";
	public String api = "";
	public String param = "";
	public String result = "";
	public String privateLog = "";

	public Logs() {
		super();
	}
	
	/**
	 * _ID and LOG_TYPE_FLAG are always read. A flag of "A" then reads the date, time, API,
	 * parameter and result columns, and a flag of "P" reads the date, time and private log. Any
	 * other flag, or null, leaves every other field empty, date and time included.
	 */
	public Logs(Cursor cursor) {
		super();
		this.id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
		this.logFlag = cursor.getString(cursor.getColumnIndexOrThrow(LOG_TYPE_FLAG));
		// Comparing from the constant's side keeps a null flag from throwing.
		if(TYPE_A.equals(this.logFlag)) {
			this.date 	= cursor.getString(cursor.getColumnIndexOrThrow(_DATE));
			this.time   = cursor.getString(cursor.getColumnIndexOrThrow(_TIME));
			this.api    = cursor.getString(cursor.getColumnIndexOrThrow(API));
			this.param  = cursor.getString(cursor.getColumnIndexOrThrow(PARAM));
			this.result = cursor.getString(cursor.getColumnIndexOrThrow(RESULT));
		} else if(TYPE_P.equals(this.logFlag)) {
			this.date = cursor.getString(cursor.getColumnIndexOrThrow(_DATE));
			this.time = cursor.getString(cursor.getColumnIndexOrThrow(_TIME));
			this.privateLog    = cursor.getString(cursor.getColumnIndexOrThrow(PRIVATELOG));
		}
	}
	
}
