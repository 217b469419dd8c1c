/*
 * Fetches a signing key and password from the server through APIManager's "getSignKey.m" call.
 * request sends the appKey and pUrl built by getParam. When the result code is "000",
 * requiredResultProc saves "signKey" and "signPw" as the DB keys "ssl_sign_key" and
 * "ssl_sign_pass". The caller's callback then receives the raw result for every code.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.DataKeyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignKey implements IAPMSConsts {

    private Context mContext = null;

    private APIManager apiManager = null;

    public GetSignKey(Context context){
        mContext = context;
        apiManager = APIManager.getInstance(mContext);
    }

    /**
     * getString throws if a field is missing, which stops the writes. For example, if signKey is
     * present but signPw is absent, the key is saved and the password is not. Returns true in
     * every case.
     */
    private boolean requiredResultProc(JSONObject jsonResult){
        try {
            DataKeyUtil.setDBKey(mContext, "ssl_sign_key", jsonResult.getString("signKey"));
            DataKeyUtil.setDBKey(mContext, "ssl_sign_pass", jsonResult.getString("signPw"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * custId is not used. Returns null if building the object throws.
     */
    public JSONObject getParam(String custId){
    	try {
    		JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey", APMSUtil.getAppKey(mContext));
            jsonObject.put("pUrl", APMSUtil.getMqttServerUrl(mContext));

            return jsonObject;
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
    }

    /**
     * callback may be null. If apiManager.call throws, the error is only printed and callback is
     * not invoked.
     */
    public void request(String custId,  final APIManager.APICallback callback){
        try {
            apiManager.call("getSignKey.m", getParam(custId), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject jsonObject) {
                    // Only "000" counts as success; any other code skips storage but still reaches
                    // the caller.
                    if ("000".equals(resultCode)) {
                        requiredResultProc(jsonObject);
                    }

                    if (callback != null) {
                        callback.response(resultCode, jsonObject);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
