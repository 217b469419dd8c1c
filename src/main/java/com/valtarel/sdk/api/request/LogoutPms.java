/*
 * Logs the customer out. It first clears the local identity: custId and logined_cust_id are
 * emptied, max_user_msg_id is reset, and the DB is wiped. It then sends "logoutPms.m" with an
 * empty body. On "000", it stores any returned etqStart, etqEnd and flag values the same way login
 * does. The Callback overload wraps the raw result in an APIResult along with the three flags.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutPms extends BaseRequest {

    //--------------------------------------------
    // Callback
    //--------------------------------------------
    public interface Callback {
        public void response(APIResult result, String msgFlag, String notiFlag, String mktFlag);
    }
    //--------------------------------------------

    private String mMsgFlag = "";
    /**
     * Written by requiredResultProc and read by the Callback wrapper, so they are shared across
     * requests on this instance.
     */
    private String mNotiFlag = "";
    private String mMktFlag = "";

    public LogoutPms(Context context){
        super(context);
    }

    /**
     * Each key is optional; a JSONException stops the remaining keys from being stored. Returns
     * true.
     */
    private boolean requiredResultProc(JSONObject jsonObject){

        try {
            if(jsonObject.has("etqStart")) APMSUtil.setEtqStart(mContext, jsonObject.getString("etqStart"));
            if(jsonObject.has("etqEnd")) APMSUtil.setEtqEnd(mContext, jsonObject.getString("etqEnd"));
            if(jsonObject.has("msgFlag")) {
                mMsgFlag = jsonObject.getString("msgFlag");
                DataKeyUtil.setDBKey(mContext, "msg_flag", mMsgFlag);
            }
            if(jsonObject.has("notiFlag")) {
                mNotiFlag = jsonObject.getString("notiFlag");
                DataKeyUtil.setDBKey(mContext, "noti_flag", mNotiFlag);
            }
            if(jsonObject.has("mktFlag")) {
                mMktFlag = jsonObject.getString("mktFlag");
                DataKeyUtil.setDBKey(mContext, "mkt_flag", mMktFlag);
            }
            if(jsonObject.has("customizedMktFlag")) DataKeyUtil.setDBKey(mContext, "customizedMktFlag", jsonObject.getString("customizedMktFlag"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 로그아웃을 요청합니다.
     * @param callback 로그아웃 요청에 대한 결과를 전달 받기 위한 callback 메소드가 정의되어 있는 인스턴스
     */
    public void request(final APIManager.APICallback callback){
        // Local state is cleared before the server call, so the customer is logged out locally
        // even if the call fails. An empty logined_cust_id also makes the next LoginPms.request
        // with any non-empty custId run deleteAll.
        try {
            APMSUtil.setCustId(mContext, "");
            DataKeyUtil.setDBKey(mContext, "logined_cust_id", "");
            DataKeyUtil.setDBKey(mContext, "max_user_msg_id", "-1");
            mDB.deleteAll();
            // The server receives an empty JSON object as its parameters.
            apiManager.call("logoutPms.m", new JSONObject(), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject jsonObject) {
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

    /**
     * 로그아웃을 요청합니다.
     * @param callback 로그아웃 결과를 추상화한 {@link Callback#response} 메소드가 정의되어 있는 인스턴스
     */
    public void request(final Callback callback){
        // Cleared so that a failed response, or one lacking a flag, reports "" rather than older
        // values.
        mMsgFlag = "";
        mNotiFlag = "";
        mMktFlag = "";
        request(new APIManager.APICallback() {
            @Override
            public void response(String resultCode, JSONObject jsonObject) {
                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                // The raw-callback request runs requiredResultProc before this callback, so the
                // flags already reflect a "000" response.
                APIResult result = new APIResult(resultCode, parseResponseMsg(jsonObject), jsonObject);
                callback.response(result, mMsgFlag, mNotiFlag, mMktFlag);
            }
        });
    }
}
