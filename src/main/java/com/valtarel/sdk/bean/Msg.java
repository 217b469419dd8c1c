/*
 * Models one stored message: it defines the message table's schema and column names, and builds a
 * Msg from either a cursor row or a JSON object. Both sources fill the same string fields, but
 * only the cursor path sets id and delYn. Only the JSON path passes the push title, push message
 * and text through decodeUnicode, which turns hex character references into characters. Setters
 * change single fields, and toString prints every field.
 */
package com.valtarel.sdk.bean;

import android.database.Cursor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Msg {

	public static final String CODE_DEFAULT = "00000";
	public static final String TABLE_NAME = "TBL_MSG";
	public static final String APP_LINK = "APP_LINK";
	public static final String MAP1 	= "MAP1";
	public static final String MAP2 	= "MAP2";
	public static final String MAP3 	= "MAP3";
	public static final String MSG_GRP_CD = "MSG_GRP_CD";
	public static final int ROW_COUNT = 50;
	public static final String READ_N = "N";
	public static final String READ_Y = "Y";
	public static final String FLAG_Y = "Y";
	public static final String FLAG_N = "N";
	public static final String TYPE_A = "A";
	public static final String TYPE_T = "T";
	public static final String TYPE_H = "H";
	public static final String TYPE_L = "L";
	public static final String _ID = "_id";
	public static final String USER_MSG_ID = "USER_MSG_ID";
	public static final String MSG_GRP_NM = "MSG_GRP_NM";
	public static final String ICON_NAME = "ICON_NAME";
	public static final String MSG_ID = "MSG_ID";
	public static final String PUSH_TITLE = "PUSH_TITLE";
	public static final String PUSH_MSG = "PUSH_MSG";
	public static final String MSG_TEXT = "MSG_TEXT";
	public static final String MSG_TYPE = "MSG_TYPE";
	public static final String READ_YN = "READ_YN";
	public static final String DEL_YN = "DEL_YN";
	public static final String EXPIRE_DATE = "EXPIRE_DATE";
	public static final String REG_DATE = "REG_DATE";
	/**
	 * USER_MSG_ID and MSG_ID are INTEGER columns, but the fields that hold them are strings, and
	 * SQLite fills _id on insert. Column order here does not matter to the cursor constructor,
	 * which looks up each column by name.
	 */
	public static final String CREATE_MSG = "CREATE TABLE " + TABLE_NAME + "( "
		+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ USER_MSG_ID + " INTEGER, "
		+ MSG_GRP_NM + " TEXT, "
		+ APP_LINK + " TEXT, "
		+ ICON_NAME + " TEXT, "
		+ MSG_ID + " INTEGER, "
		+ PUSH_TITLE + " TEXT, "
		+ PUSH_MSG + " TEXT, "
		+ MSG_TEXT + " TEXT, "
		+ MAP1 + " TEXT, "
		+ MAP2 + " TEXT, "
		+ MAP3 + " TEXT, "
		+ MSG_TYPE + " TEXT, "
		+ READ_YN + " TEXT, "
		+ DEL_YN + " TEXT, "
		+ EXPIRE_DATE + " TEXT, "
		+ REG_DATE + " TEXT, "
		+ MSG_GRP_CD + " TEXT" + " );";

	/**
	 * Keeps "-1" unless set by setId or the cursor constructor; the JSON constructor never assigns
	 * it.
	 */
	public String id = "-1";
	public String userMsgId = "";
	public String msgGrpNm = "";
	public String appLink = "";
	public String iconName = "";
	public String msgId = "";
	public String pushTitle = "";
	public String pushMsg = "";
	public String msgText = "";
	public String map1 = "";
	public String map2 = "";
	public String map3 = "";
	public String msgType = "";
	public String readYn = "";
	/** 삭제여부
	 * 'Y' : 삭제
	 * 'N' : 삭제 안함
	 */
	public String delYn = "";
	public String expireDate = "";
	public String regDate = "";
	public String msgGrpCd = "";

	public Msg() {
		super();
	}

	/**
	 * Prints every field quoted, in declaration order, for example Msg{id='-1', userMsgId='', ...}
	 * for a fresh Msg.
	 */
	@Override
	public String toString() {
		return "Msg{" +
				"id='" + id + '\'' +
				", userMsgId='" + userMsgId + '\'' +
				", msgGrpNm='" + msgGrpNm + '\'' +
				", appLink='" + appLink + '\'' +
				", iconName='" + iconName + '\'' +
				", msgId='" + msgId + '\'' +
				", pushTitle='" + pushTitle + '\'' +
				", pushMsg='" + pushMsg + '\'' +
				", msgText='" + msgText + '\'' +
				", map1='" + map1 + '\'' +
				", map2='" + map2 + '\'' +
				", map3='" + map3 + '\'' +
				", msgType='" + msgType + '\'' +
				", readYn='" + readYn + '\'' +
				", delYn='" + delYn + '\'' +
				", expireDate='" + expireDate + '\'' +
				", regDate='" + regDate + '\'' +
				", msgGrpCd='" + msgGrpCd + '\'' +
				'}';
	}

	/**
	 * The cursor must sit on a row that includes all eighteen columns, or getColumnIndexOrThrow
	 * throws IllegalArgumentException. INTEGER columns come back through getString as decimal
	 * text, so a MSG_ID of 42 becomes "42".
	 */
	public Msg(Cursor cursor) {
		super();
		this.id 			= cursor.getString(cursor.getColumnIndexOrThrow(_ID));
		this.userMsgId 		= cursor.getString(cursor.getColumnIndexOrThrow(USER_MSG_ID));
		this.msgGrpNm 		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_NM));
		this.appLink 		= cursor.getString(cursor.getColumnIndexOrThrow(APP_LINK));
		this.iconName 		= cursor.getString(cursor.getColumnIndexOrThrow(ICON_NAME));
		this.msgId 			= cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
		this.pushTitle		= cursor.getString(cursor.getColumnIndexOrThrow(PUSH_TITLE));
		this.pushMsg		= cursor.getString(cursor.getColumnIndexOrThrow(PUSH_MSG));
		this.msgText		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_TEXT));
		this.msgType 		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_TYPE));
		this.map1 			= cursor.getString(cursor.getColumnIndexOrThrow(MAP1));
		this.map2 			= cursor.getString(cursor.getColumnIndexOrThrow(MAP2));
		this.map3 			= cursor.getString(cursor.getColumnIndexOrThrow(MAP3));
		this.readYn			= cursor.getString(cursor.getColumnIndexOrThrow(READ_YN));
		this.delYn  		= cursor.getString(cursor.getColumnIndexOrThrow(DEL_YN));
		this.expireDate 	= cursor.getString(cursor.getColumnIndexOrThrow(EXPIRE_DATE));
		this.regDate 		= cursor.getString(cursor.getColumnIndexOrThrow(REG_DATE));
		this.msgGrpCd 		= cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_CD));
	}


    /**
     * Each camelCase key is optional, and a missing key keeps the field default; delYn and id are
     * never read from JSON. Any exception, including one from decodeUnicode, is caught below and
     * stops the remaining assignments, so every field after the failing one keeps its default.
     */
    public Msg(JSONObject object) {
        try {
            if(object.has("userMsgId"))
                this.userMsgId = object.getString("userMsgId");
            if(object.has("msgGrpNm"))
                this.msgGrpNm = object.getString("msgGrpNm");
            if(object.has("appLink"))
                this.appLink = object.getString("appLink");
            if(object.has("iconName"))
                this.iconName = object.getString("iconName");
            if(object.has("msgId"))
                this.msgId = object.getString("msgId");
            // Only these three text fields are decoded; all other values are stored exactly as
            // received.
            if(object.has("pushTitle"))
                this.pushTitle = decodeUnicode(object.getString("pushTitle"));
            if(object.has("pushMsg"))
                this.pushMsg = decodeUnicode(object.getString("pushMsg"));
            if(object.has("msgText"))
                this.msgText = decodeUnicode(object.getString("msgText"));
            if(object.has("msgType"))
                this.msgType = object.getString("msgType");
            if(object.has("map1"))
                this.map1 = object.getString("map1");
            if(object.has("map2"))
                this.map2 = object.getString("map2");
            if(object.has("map3"))
                this.map3 = object.getString("map3");
            if(object.has("readYn"))
                this.readYn = object.getString("readYn");
            if(object.has("expireDate"))
                this.expireDate = object.getString("expireDate");
            if(object.has("regDate"))
                this.regDate = object.getString("regDate");
            if(object.has("msgGrpCd"))
                this.msgGrpCd = object.getString("msgGrpCd");

        } catch (Exception e) {

            // The partly filled object is still constructed, and no error flag is set.
            e.printStackTrace();
        }
    }

	/**
	 * Replaces each hexadecimal character reference with its character, for example "&#x41;"
	 * becomes "A". Any text that is not a reference is copied through unchanged.
	 */
	private String decodeUnicode(String str) {

		// null일때 예외 처리
		if (str == null)
			return null;

		// Only the hex form with a lowercase x is matched, so "&#X41;" and a decimal reference
		// such as "&#65;" are copied unchanged.
		String pattern = "&#x([0-9a-fA-F]+);";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str);
		StringBuffer sb = new StringBuffer();
		// appendReplacement copies the text between matches into sb, followed by the decoded
		// character.
		while (m.find()) {
			// Digits are read as base 16, so "41" gives 65. A run too large for an int makes
			// parseInt throw NumberFormatException.
			int code = Integer.parseInt(m.group(1), 16);
			// toChars turns a code point above 0xFFFF into a surrogate pair and throws
			// IllegalArgumentException beyond 0x10FFFF. quoteReplacement keeps a decoded "$" or
			// backslash from being read as a group reference or an escape.
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
		}
		// Appends whatever follows the last reference; with no matches, the whole input is copied.
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * This setter and those below assign their field as given, with no decoding, trimming or null
	 * check.
	 */
	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}

	public void setDelYn(String delYn) {
		this.delYn = delYn;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMap1(String map1) {
		this.map1 = map1;
	}

	public void setMap2(String map2) {
		this.map2 = map2;
	}

	public void setMap3(String map3) {
		this.map3 = map3;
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

	public void setPushMsg(String pushMsg) {
		this.pushMsg = pushMsg;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public void setReadYn(String readYn) {
		this.readYn = readYn;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setUserMsgId(String userMsgId) {
		this.userMsgId = userMsgId;
	}
}
