/*
 * Holds one push notification's fields as read from a Bundle whose keys are mostly short codes
 * ("i", "t", "d", "c", "ft"), then offers checks and parsers over them. isAvailable decides
 * whether the required fields are present, getImageUrlList reads an image URL array out of the
 * contents JSON, and getAppLink reads a link out of the data JSON. The fields are public and are
 * also read through plain getters, and toString dumps them all for logging.
 */
package com.valtarel.sdk.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push message data read from a bundle
 */
public class PushMsg implements IAPMSConsts {
	public String msgId = "";// i
	public String notiTitle = "";// notiTitle
	public String notiMsg = "";// notiMsg
	public String notiImg = ""; // notiImg
	public String message = ""; // message
	public String sound = ""; // sound
	public String msgType = "";// t
	public String popupFlag = "";// popupFlag
	public String data = "";// d
	public String category = ""; // category
	public String contents = ""; // c
	public String frameDelayTime = ""; // ft
	public String style = ""; // style
	public String thumbnail = ""; // thumbnail 
	public String colorize = "";
	public int notificationId;// notificationId

	/**
	 * Bundle.getString returns null for an absent key, so a bundle missing a key replaces the ""
	 * default with null, and getInt gives 0 for a missing notificationId. A null bundle leaves
	 * every string at "" and the id at 0.
	 */
	public PushMsg(Bundle bundle) {
		if (bundle != null) {
			msgId = bundle.getString("i");
			notiTitle = bundle.getString("notiTitle");
			notiMsg = bundle.getString("notiMsg");
			notiImg = bundle.getString("notiImg");
			message = bundle.getString("message");
			sound = bundle.getString("sound");
			msgType = bundle.getString("t");
			popupFlag = bundle.getString("popupFlag");
			data = bundle.getString("d");

			category = bundle.getString("category");
			style = bundle.getString("style");
			contents = bundle.getString("c");
			frameDelayTime = bundle.getString("ft");
			notificationId = bundle.getInt("notificationId");
			thumbnail = bundle.getString("thumbnail");
			colorize = bundle.getString("colorize");
		}
	}

	/**
	 * True only when StringUtil.isEmpty is false for each of msgId, notiTitle, notiMsg and
	 * msgType; the other fields are not checked.
	 */
	public boolean isAvailable() {
		if (StringUtil.isEmpty(msgId)) {
			return false;
		}

		if (StringUtil.isEmpty(notiTitle)) {
			return false;
		}

		if (StringUtil.isEmpty(notiMsg)) {
			return false;
		}

		if (StringUtil.isEmpty(msgType)) {
			return false;
		}

		return true;
	}

	// Getter Methods
	public String getFrameDelayTime() {
		return frameDelayTime;
	}
	public String getMsgId() {
		return msgId;
	}

	public String getNotiTitle() {
		return notiTitle;
	}

	public String getNotiMsg() {
		return notiMsg;
	}

	public String getNotiImg() {
		return notiImg;
	}

	public String getMessage() {
		return message;
	}

	public String getSound() {
		return sound;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getPopupFlag() {
		return popupFlag;
	}

	public String getData() {
		return data;
	}


	public String getCategory() {
		return category;
	}

	public String getStyle() {
		return style;
	}


	public String getContents() {
		return contents;
	}

	public int getNotificationId() {
		return notificationId;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getColorize() {
		return colorize;
	}
	
	/**
	 * Expects contents to be a JSON object whose "img" value, read as text, is itself a JSON array
	 * of URLs; for example {"img":"[\"a.png\",\"b.png\"]"} gives [a.png, b.png]. Returns null when
	 * contents is empty, when "img" is empty, or when any parse fails, since getString throws for
	 * a missing "img" and the JSONException is only logged.
	 */
	public List<String> getImageUrlList() {

		List<String> urlList = new ArrayList<>();
		String json = contents;

		try {

			if (TextUtils.isEmpty(json)) return null;

			JSONObject jsonObj = new JSONObject(json);

			String imgString = jsonObj.getString("img");

			if (!TextUtils.isEmpty(imgString)) {

				JSONArray jsonArray = new JSONArray(imgString);

				for (int i = 0; i < jsonArray.length(); i++) {
					urlList.add(jsonArray.getString(i));
				}

				// An "img" of "[]" reaches here and returns an empty list rather than null.
				return urlList;

			}

			return null;

		} catch (JSONException e) {
			CLog.i(e.toString());
		}

		return null;

	}
	
	/**
	 * Returns the "l" value from the data JSON, or "" when the key is absent or data is missing or
	 * not valid JSON.
	 */
	public String getAppLink(){
			
		try {
			
			JSONObject jsonObj = new JSONObject(data);
			
			if(jsonObj.has("l")){
				return jsonObj.getString("l");				
			}
			
		} catch (JSONException | NullPointerException e) {
			CLog.i(e.toString());
		}
		
		return "";
	}
	
	// Log Method
	@Override
	public String toString() {
		StringBuilder strBld = new StringBuilder();

		// notificationId is an int but goes through %s, which prints its decimal value.
		strBld.append(String.format("[PushMsg] msgId=%s, notiTitle=%s, notiMsg=%s, notiImg=%s, message=%s, sound=%s, msgType=%s, data=%s ",
				msgId, notiTitle, notiMsg, notiImg, message, sound, msgType, data));

		strBld.append(String.format("category=%s style=%s contents=%s ft=%s thumbnail=%s colorize=%s notificationId=%s",
				category, style, contents, frameDelayTime, thumbnail, colorize, notificationId));

		return strBld.toString();
	}
}
