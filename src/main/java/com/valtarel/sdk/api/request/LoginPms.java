/*
 * Logs a customer in. It stores cust_id and clears the local DB when the id differs from the last
 * one logged in. It then sends "loginPms.m" with custId, a loginCheck flag and optional userData.
 * On result "000", it stores any returned etqStart, etqEnd and flag values. The APICallback
 * overloads pass the raw result on, while the Callback overloads wrap it in an APIResult along
 * with the three flags. The flag fields are per instance and are shared by requiredResultProc and
 * the wrapper callback.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.LoginCheck;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPms extends BaseRequest {

    //--------------------------------------------
    // Callback
    //--------------------------------------------
    public interface Callback {
        /**
         * Each flag is "" when the response lacked it or the result code was not "000".
         */
        public void response(APIResult result, String msgFlag, String notiFlag, String mktFlag);
    }
    //--------------------------------------------

    private String mMsgFlag = "";
    /**
     * Written by requiredResultProc and read by the Callback wrapper, so two requests running at
     * once on one instance share these values.
     */
    private String mNotiFlag = "";
    private String mMktFlag = "";
    public LoginPms(Context context){
        super(context);
    }

    /**
     * Records the current customer id as logined_cust_id, which the next request compares against.
     * Each response key is optional; a JSONException stops the remaining keys from being stored.
     * Returns true.
     */
    private boolean requiredResultProc(JSONObject jsonObject){

        if(!(StringUtil.isEmpty(APMSUtil.getCustId(mContext)))){
            DataKeyUtil.setDBKey(mContext, "logined_cust_id", APMSUtil.getCustId(mContext));
        }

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
     * loginCheck is looked up with APMSUtil.getCustId, not the custId argument. When the lookup
     * matches, it sends "Y" and inserts a LoginCheck row dated now; otherwise it sends "N".
     * userData is left out when null, and a JSONException makes the method return null.
     */
    public JSONObject getParam(String custId, JSONObject userData){
    	JSONObject jsonObject = null;

    	try {
    		jsonObject = new JSONObject();
            jsonObject.put("custId", custId);

            if (mDB.selectLoginCheck(APMSUtil.getCustId(mContext))) {
                jsonObject.put("loginCheck", "Y");
                LoginCheck loginCheck = new LoginCheck();
                loginCheck.custid = APMSUtil.getCustId(mContext);
                loginCheck.date = DateUtil.getNowDate();
                mDB.insertLoginId(loginCheck);

            } else {
                jsonObject.put("loginCheck", "N");
            }

            if(userData != null) jsonObject.put("userData", userData);

    	}catch (JSONException e){
            e.printStackTrace();
            return null;
    	}
        return jsonObject;
    }

    public void request(String custId, final APIManager.APICallback callback){
        request(custId, null, callback);
    }

    /**
     * A null custId makes custId.equals throw; the catch absorbs it, so callback is never invoked.
     */
    public void request(String custId, JSONObject jsonParam, final APIManager.APICallback callback){
        try {
            DataKeyUtil.setDBKey(mContext, "cust_id", custId);

            // For example, if "A" logged in last and custId is "B", every local table is deleted
            // before the call.
            if (!custId.equals(DataKeyUtil.getDBKey(mContext, "logined_cust_id"))) {
                CLog.i("LoginPms:new user");
                mDB.deleteAll();
            }

            // getParam runs after cust_id has been written and after any deleteAll.
            apiManager.call("loginPms.m", getParam(custId, jsonParam), new APIManager.APICallback() {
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

    public void request(String custId, final Callback callback){
        request(custId, null, callback);
    }

    /**
     * An empty custId returns without invoking callback.
     */
    public void request(String custId, JSONObject jsonParam, final Callback callback){

        if(TextUtils.isEmpty(custId)){
            CLog.w("custId is empty");
            return;
        }

        // Resetting the flags makes a failed response, or one lacking a flag, report "" instead of
        // values left from an earlier request.
        mMsgFlag = "";
        mNotiFlag = "";
        mMktFlag = "";

        // The inner APICallback runs requiredResultProc before this callback, so the flags are
        // already set when they are read here.
        request(custId, jsonParam, new APIManager.APICallback() {
            @Override
            public void response(String resultCode, JSONObject jsonObject) {
                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                // parseResponseMsg comes from BaseRequest.
                APIResult result = new APIResult(resultCode, parseResponseMsg(jsonObject), jsonObject);
                callback.response(result, mMsgFlag, mNotiFlag, mMktFlag);
            }
        });

    }
}
