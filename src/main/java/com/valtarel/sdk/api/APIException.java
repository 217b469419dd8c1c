/*
 * Checked exception that carries a result code and message, which APIManager reads back to build
 * the JSON it hands to callbacks.
 */
package com.valtarel.sdk.api;

import com.valtarel.sdk.IAPMSConsts;

/**
 * APIException
 *
 */

public class APIException extends Exception implements IAPMSConsts {

	private static final long serialVersionUID = -5638417999120184800L;
	private String mCode;
	private String mMsg;

	public APIException(String code, String msg) {
		this.mCode = code;
		this.mMsg = msg;
	}
	
	public String getCode() {
		return mCode;
	}
	
	/**
	 * Joins both parts, e.g. code 901 and msg "expired session" give "[error] code : 901, msg :
	 * expired session".
	 */
	@Override
	public String getMessage() {	
		return "[error] code : " + mCode + ", msg : " + mMsg + "";
	}

	public String getMsg() {
		return mMsg;
	}
}
