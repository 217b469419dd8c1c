/*
 * Sends a "sessionErrorTest.m" call with an empty JSON object and passes every answer, whatever
 * its code, to the caller's callback.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;

import org.json.JSONObject;

public class SessionErrorTest implements IAPMSConsts {
	private Context mContext;
	private APIManager apiManager;

	public SessionErrorTest(Context context) {
		this.mContext = context;
		apiManager = APIManager.getInstance(context);
	}
	
	/**
     * 필수 리턴값 처리
     */
    private boolean requiredResultProc(JSONObject json) {
        // Runs for every code, not only "000", and changes nothing.
        return true;
    }

    /**
     * 요청
     * @param apiCallback APICallback
     */
	public void request(final APIManager.APICallback apiCallback) {
		try {
            JSONObject param = new JSONObject();
			apiManager.call("sessionErrorTest.m", param, new APIManager.APICallback() {
				@Override
				public void response(String code, JSONObject json) {
					requiredResultProc(json);

                    if (apiCallback != null) {
                        apiCallback.response(code, json);
                    }
				}
			});
		} catch(Exception e){
			// Exceptions are only printed, and the caller is not told of them.
			e.printStackTrace();
		}
	}
}
