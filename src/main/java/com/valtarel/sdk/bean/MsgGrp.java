/*
 * Describes a message-group table and maps one cursor row to a MsgGrp whose fields, numbers
 * included, are all strings. Each group row holds message id, text and type columns next to a
 * NEW_MSG_CNT counter. Setters change single fields, and toString prints all nine.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

public class MsgGrp 
{
	public static final String TABLE_NAME = "TBL_MSG_GRP";
	public static final String _ID = "_id";
	public static final String USER_MSG_ID = "USER_MSG_ID";
	public static final String MSG_GRP_NM = "MSG_GRP_NM";
	public static final String MSG_TEXT = "MSG_TEXT";
	public static final String MSG_GRP_CD = "MSG_GRP_CD";
	public static final String MSG_ID = "MSG_ID";
	public static final String MSG_TYPE = "MSG_TYPE";
	public static final String NEW_MSG_CNT = "NEW_MSG_CNT";
	public static final String REG_DATE = "REG_DATE";
	public static final int ROW_COUNT = 30;	
	
	/**
	 * NEW_MSG_CNT is 0 when an insert leaves it out, which matches the "0" default of newMsgCnt.
	 * USER_MSG_ID and MSG_ID are INTEGER columns, but their fields are strings.
	 */
	public static final String CREATE_MSG_GRP = 
			"CREATE TABLE " + TABLE_NAME + "( "
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USER_MSG_ID + " INTEGER, "
			+ MSG_GRP_NM + " TEXT, "
			+ MSG_TEXT + " TEXT, " 
			+ MSG_GRP_CD + " TEXT, "
			+ MSG_ID + " INTEGER, "
			+ MSG_TYPE + " TEXT, "
			+ NEW_MSG_CNT + " INTEGER DEFAULT 0, "
			+ REG_DATE + " TEXT" + " );";
	
	
	public String id = "-1";
	public String userMsgId = ""; 
	public String msgGrpNm = ""; 
	public String msgText = ""; 
	public String msgGrpCd = ""; 
	public String msgId = "";
	public String msgType = "";  
	/**
	 * Held as text, so arithmetic on it needs parsing first, for example Integer.parseInt("3")
	 * gives 3.
	 */
	public String newMsgCnt = "0"; 
	public String regDate = "";
	
	public MsgGrp() {
		super();
	}
	
	
	/**
	 * The cursor must be on a row with all nine columns, or getColumnIndexOrThrow throws
	 * IllegalArgumentException. A stored count of 3 comes back from getString as "3".
	 */
	public MsgGrp(Cursor cursor) {
		super();
		this.id 		= cursor.getString(cursor.getColumnIndexOrThrow(_ID));
		this.userMsgId 		= cursor.getString(cursor.getColumnIndexOrThrow(USER_MSG_ID));
		this.msgGrpNm 		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_NM));
		this.msgText 		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_TEXT));
		this.msgGrpCd 		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_CD));
		this.msgId 			= cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
		this.msgType 		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_TYPE));
		this.newMsgCnt 		= cursor.getString(cursor.getColumnIndexOrThrow(NEW_MSG_CNT));
		this.regDate 		= cursor.getString(cursor.getColumnIndexOrThrow(REG_DATE));
	}


	/**
	 * This setter and those below store their argument as given, with no null check or parsing, so
	 * setNewMsgCnt accepts any string.
	 */
	public void setId(String id) {
		this.id = id;
	}


	public void setMsgGrpCd(String msgGrpCd) {
		this.msgGrpCd = msgGrpCd;
	}


	public void setMsgGrpNm(String msgGrpNm) {
		this.msgGrpNm = msgGrpNm;
	}


	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}


	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}


	public void setNewMsgCnt(String newMsgCnt) {
		this.newMsgCnt = newMsgCnt;
	}


	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}


	public void setUserMsgId(String userMsgId) {
		this.userMsgId = userMsgId;
	}


	/**
	 * Prints all nine fields quoted, in declaration order, for example MsgGrp{id='-1', ...,
	 * newMsgCnt='0', regDate=''} for a fresh object.
	 */
	@Override
	public String toString() {
		return "MsgGrp{" +
				"id='" + id + '\'' +
				", userMsgId='" + userMsgId + '\'' +
				", msgGrpNm='" + msgGrpNm + '\'' +
				", msgText='" + msgText + '\'' +
				", msgGrpCd='" + msgGrpCd + '\'' +
				", msgId='" + msgId + '\'' +
				", msgType='" + msgType + '\'' +
				", newMsgCnt='" + newMsgCnt + '\'' +
				", regDate='" + regDate + '\'' +
				'}';
	}
}
