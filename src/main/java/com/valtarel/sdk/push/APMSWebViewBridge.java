/*
 * Exposes methods to the JavaScript of a WebView showing rich push content. When the page reports
 * a link click, the click is appended to a list kept in preferences under "click_list". A read
 * report is then sent for that message, and the whole stored click list is sent after it. The list
 * is emptied only when the click request answers "000", so clicks from a failed send stay stored
 * and go out with the next click.
 */
package com.valtarel.sdk.push;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.ClickMsg;
import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMSWebViewBridge implements IAPMSConsts {

	/**
	 * Used for preference access and for both API requests for as long as the bridge lives.
	 */
	private Context context;

	public APMSWebViewBridge(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void addRichClick(String msgId, String linkSeq, String msgPushType){
		CLog.i("call onRichClick");
		JSONObject object = new JSONObject();
		try {
			object.put("msgId", msgId);
			object.put("linkSeq", linkSeq);
			object.put("msgPushType", msgPushType);
			object.put("workday", DateUtil.getNowDate());
		}catch (Exception e){
			CLog.e(e.getMessage());
		}

		CLog.d(String.format("msgId:%s,linkSeq:%s,msgPushType:%s",msgId, linkSeq, msgPushType));

 		APMSUtil.addToPrefsArray(context, "click_list", object);
		CLog.d("clickList:" + APMSUtil.getPrefsArray(context, "click_list"));

		JSONArray readArray = new JSONArray();
		// The read report carries only this message, and its empty callback means the result is
		// ignored.
		readArray.put(APMSUtil.getReadParam(msgId));
		new ReadMsg(context).request(readArray, new ReadMsg.Callback() {
			@Override
			public void response(APIResult result) {

			}
		});

		// Sends every click stored so far, not just this one.
		new ClickMsg(context).request(APMSUtil.getPrefsArray(context, "click_list"), new APIManager.APICallback() {
			@Override
			public void response(String resultCode, JSONObject object) {
				if("000".equals(resultCode)) {
					Prefs prefs = new Prefs(context);
					// Clearing stores an empty string under the key rather than removing it.
					prefs.putString("click_list", "");
				}
			}
		 });
	}

	@JavascriptInterface
	public boolean isReplaceLink(){
		CLog.i("call isReplaceLink");

		return true;
	}
}
