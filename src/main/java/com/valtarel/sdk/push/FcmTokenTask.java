/*
 * Fetches an FCM registration token on a background thread and reports the outcome to a callback
 * on the main thread. The constructor wraps the one sender id in a list, and doInBackground joins
 * that list with commas before asking FirebaseInstanceId for a token. A successful token is saved
 * under "registration_id" through DataKeyUtil. On failure the token slot carries an error message
 * instead. onPostExecute passes the flag and that string to the callback, if one was given.
 */
package com.valtarel.sdk.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

public class FcmTokenTask extends AsyncTask<String, Void, FcmTokenTask.TokenResult> {

	public interface TokenCallback {
		void onTokenResult(boolean success, String token);
	}
	
	/**
	 * When isSuccess() is false, getToken() returns an error description rather than a token, so
	 * callers must check the flag first.
	 */
	public static class TokenResult {
		private boolean success;
		private String token;
		
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		public boolean isSuccess() {
			return success;
		}
	}
	

	private Context context;
	private List senderIds;
	private TokenCallback callback;

	@Override
	protected TokenResult doInBackground(String... params) {
		TokenResult result = new TokenResult();
		String token = null;
		String tokenMessage = "";
		String joinedSenderIds = "";
		if (senderIds != null) {
			StringBuilder sb = new StringBuilder();
			// Appends a comma between items but breaks before the last one, so ["a","b"] becomes
			// "a,b" with no trailing separator; the single id stored by the constructor yields
			// itself unchanged.
			for (int i = 0; i < senderIds.size(); i++) {
				sb.append((String) senderIds.get(i));
				if (i == senderIds.size() - 1)
					break;
				sb.append(",");
			}
			joinedSenderIds = sb.toString();
		}
		
		if ((!TextUtils.isEmpty(joinedSenderIds))) {
			try {
				FirebaseInstanceId fcm = FirebaseInstanceId.getInstance();
				token = fcm.getToken(joinedSenderIds, "FCM");
				tokenMessage = "success";
			} catch (Exception e) {
				if (!TextUtils.isEmpty(e.toString()))
					tokenMessage = e.toString();
				else
					tokenMessage = "FirebaseInstanceId getToken error";
			}
			CLog.i("[FCMRequestToken] senderId : " + senderIds.toString() + " token : " + token + " message : " + tokenMessage);
			
			// An empty token, or the literal "SERVICE_NOT_AVAILABLE" text, counts as failure, and
			// the exception text or "success" message is reported in its place.
			if (TextUtils.isEmpty(token)
				|| "SERVICE_NOT_AVAILABLE".equals(token)) {
				result.setSuccess(false);
				result.setToken(tokenMessage);
			} else {
				result.setSuccess(true);
				result.setToken(token);
				DataKeyUtil.setDBKey(context, "registration_id", token);
			}
		} else {
			result.setSuccess(false);
			result.setToken("senderId is empty");
		}

		return result;
	}

	@Override
	protected void onPostExecute(TokenResult tokenResult) {
		super.onPostExecute(tokenResult);

		if(callback != null){
			callback.onTokenResult(tokenResult.isSuccess(), tokenResult.getToken());
		}
	}

	/**
	 * Only one sender id is ever stored, so the comma join in doInBackground always works on a
	 * one-item list.
	 */
	public FcmTokenTask(Context context, String senderId, TokenCallback callback) {
		super();
		this.context = context;
		this.senderIds = new ArrayList<String>();
		senderIds.add(senderId);
		this.callback = callback;
	}
}
