/*
 * Defines the SQLite table TBL_VISIT, with an auto-increment id and text KEY and TIME columns, and
 * maps one cursor row into a plain object.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class Visit
{
  public static final String TABLE_NAME = "TBL_VISIT";
  
  public static final String _ID = "_id";
  public static final String CODE = "KEY";
  public static final String TIME = "TIME";
  
  public static final String CREATE_VISIT = "CREATE TABLE " + TABLE_NAME + "(" + 
		  " "+ _ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
		  " "   + CODE + " TEXT,"
		  + " " + TIME + " TEXT"
		  + " );";
  
  public String id = "-1";
  public String code = "";
  public String time = "";
  
  public Visit()
  {
	  
  }
  
  /**
   * The cursor must sit on a row with all three columns; a missing column makes
   * getColumnIndexOrThrow throw IllegalArgumentException.
   */
  public Visit(Cursor cursor)
  {
    id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
    code = cursor.getString(cursor.getColumnIndexOrThrow("KEY"));
    time = cursor.getString(cursor.getColumnIndexOrThrow("TIME"));
  }
}
