/*
 * Base for the tracking event models: makeParamString builds the query string shared by every
 * event, with device, session and app details, and subclasses call it first and then append their
 * own event type and data. The user id is the only state; it is set through setUserId, which
 * several subclass constructors call.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.SdkSettings;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class TASModel implements TASModelInterface {
	/**
	 * Null or empty means makeParamString leaves the userId parameter out.
	 */
	private String userId;

	/**
	 * Serializes locale, model, OS version, app version and carrier name into JSON text; if a put
	 * throws, the keys added before it are still returned.
	 */
	private String getSystemProperty(Context context) {
		JSONObject systemJson = new JSONObject();
		try {
			systemJson.put("locale", SdkSettings.getLocale(context));
			systemJson.put("device", DeviceUtil.getModel());
			systemJson.put("os", "Android " + DeviceUtil.getOsVersion());
			systemJson.put("appVer", DeviceUtil.getVersionName(context));
			systemJson.put("carrierName", SdkSettings.getOperatorName(context));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return systemJson.toString();
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Builds a query string such as "?p=a&ts=...&maId=...&...&key=..."; the system JSON and the
	 * user id go in URL-encoded, as they may hold spaces, '&' or '+'.
	 */
	@Override
	public String makeParamString(Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("?p=%s", "a"));

		// An empty stored UUID is replaced by a freshly generated one before it goes into maId.
		String uuid = APMS.getInstance(context).getUUID();
		if (TextUtils.isEmpty(uuid)) {
			uuid = APMS.getInstance(context).generateUUID();
		}

		builder.append(String.format("&ts=%s", DateUtil.getCurrentTimeStamp()));
		builder.append(String.format("&maId=%s", uuid));
		builder.append(String.format("&ssId=%s", TasDatabase.getInstance(context).getValue(context, "session_id")));
		builder.append(String.format("&cw=%s", DeviceUtil.getScreenWidth(context)));
		builder.append(String.format("&ch=%s", DeviceUtil.getScreenHeight(context)));
		builder.append(String.format("&system=%s", Uri.encode(getSystemProperty(context))));
		builder.append(String.format("&sid=%s", "tas"));
		if (!TextUtils.isEmpty(userId)) {
			builder.append(String.format("&userId=%s", Uri.encode(userId)));
		}
		builder.append(String.format("&key=%s", SdkSettings.getChannelKey(context)));

		return builder.toString();
	}

	public void setUserId(String _userId) {
		this.userId = _userId;
	}
}
