/*
 * Holds the code, message and optional JSON payload of one API call. The call counts as a success
 * only when the code is exactly "000".
 */
package com.valtarel.sdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class APIResult {
	private String code = "";
	private String msg = "";

	private JSONObject jsonObject;

	public String getCode() {
		return code;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public String getMsg() {
		return msg;
	}

	public APIResult(String code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Only this constructor sets the payload; with the two-argument form, getJsonObject returns
	 * null.
	 */
	public APIResult(String code, String msg, JSONObject jsonObject) {
		super();
		this.code = code;
		this.msg = msg;
		this.jsonObject = jsonObject;
	}

	/**
	 * A null or empty code returns false here. Any other code, such as "00" or "0000", fails the
	 * equals check below.
	 */
	public boolean isSuccess() {
		if(TextUtils.isEmpty(code))
			return false;

		return "000".equals(code);
	}

	@Override
	public String toString() {
		return "[code] : " + code + ", [msg] : " + msg;
	}

}
