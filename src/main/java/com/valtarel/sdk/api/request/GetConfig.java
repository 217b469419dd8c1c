/*
 * Fetches configuration by calling the "deviceCert.m" endpoint with device and customer data but
 * no userData, and stores each setting found in a "000" reply. The Callback overload clears six
 * instance fields, requiredResultProc fills the ones present in the reply, and the wrapper then
 * passes them to the listener. The fields live on the instance, so two requests on the same object
 * share them.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.LoginCheck;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfig extends BaseRequest {
    /**
     * Hold the last reply's values; a key absent from the reply, or any non-"000" reply, leaves ""
     * after a Callback request.
     */
    private String mEtqStart, mEtqEnd, mMsgFlag, mNotiFlag, mMktFlag, mPrivateFlag;

    public interface Callback {
        void response(APIResult result, String mMsgFlag, String mNotiFlag, String mMktFlag, String mPrivateFlag, String etqStart, String etqEnd);
    }

    public GetConfig(Context context) {
        super(context);
    }

    public void request(final APIManager.APICallback listener) {
        try {
            // Only a "000" reply stores values; the listener gets the code and body either way.
            apiManager.call("deviceCert.m", getParam(), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject body) {
                    if ("000".equals(code)) {
                        requiredResultProc(body);
                    }

                    if (listener != null) {
                        listener.response(code, body);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are reset first so values from an earlier request never reach this listener.
     */
    public void request(final Callback listener) {
        mEtqStart = "";
        mEtqEnd = "";
        mMsgFlag = "";
        mNotiFlag = "";
        mMktFlag = "";
        mPrivateFlag = "";

        request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject body) {
                if (listener == null) {
                    CLog.w("callback is null");
                    return;
                }

                // Each value is "" unless the reply code was "000" and the key was present.
                listener.response(new APIResult(code, parseResponseMsg(body), body), mMsgFlag, mNotiFlag, mMktFlag, mPrivateFlag, mEtqStart, mEtqEnd);
            }
        });
    }

    /**
     * Unlike DeviceCert, the push token is sent as stored, with no "noToken" fallback; any
     * JSONException returns null.
     */
    public JSONObject getParam() {

        JSONObject object = new JSONObject();

        try {
            object.put("appKey", APMSUtil.getAppKey(mContext));
            object.put("uuid", APMSUtil.getUniqueId(mContext));
            object.put("pushToken", APMSUtil.getGCMToken(mContext));
            object.put("custId", APMSUtil.getCustId(mContext));
            object.put("appVer", DeviceUtil.getVersionName(mContext));
            object.put("sdkVer", "2.6.40");
            object.put("os", "A");
            object.put("osVer", DeviceUtil.getOsVersion());
            object.put("device", DeviceUtil.getModel());
            object.put("sessCnt", "1");

            // Login check for the current customer id
            if (!StringUtil.isEmpty(APMSUtil.getCustId(mContext))) {
                // "Y" is sent only when selectLoginCheck is true for the current customer id, and
                // a login record dated now is inserted while building the request.
                if (mDB.selectLoginCheck(APMSUtil.getCustId(mContext))) {
                    object.put("loginCheck", "Y");

                    LoginCheck loginCheck = new LoginCheck();
                    loginCheck.custid = APMSUtil.getCustId(mContext);
                    loginCheck.date = DateUtil.getNowDate();
                    mDB.insertLoginId(loginCheck);
                } else {
                    object.put("loginCheck", "N");
                }
            } else {
                object.put("loginCheck", "N");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return object;
    }

    /**
     * Every key is optional; a failure while reading stops the remaining keys and returns false,
     * keeping the values stored before it.
     */
    private boolean requiredResultProc(JSONObject body) {
        try {
            if (body.has("etqStart")) {
                mEtqStart = body.getString("etqStart");
                APMSUtil.setEtqStart(mContext, mEtqStart);
            }

            if (body.has("etqEnd")) {
                mEtqEnd = body.getString("etqEnd");
                APMSUtil.setEtqEnd(mContext, mEtqEnd);
            }

            if (body.has("msgFlag")) {
                mMsgFlag = body.getString("msgFlag");
                DataKeyUtil.setDBKey(mContext, "msg_flag", mMsgFlag);
            }

            if (body.has("notiFlag")) {
                mNotiFlag = body.getString("notiFlag");
                DataKeyUtil.setDBKey(mContext, "noti_flag", mNotiFlag);
            }

            if (body.has("mktFlag")) {
                mMktFlag = body.getString("mktFlag");
                DataKeyUtil.setDBKey(mContext, "mkt_flag", mMktFlag);
            }

            if (body.has("customizedMktFlag")) {
                DataKeyUtil.setDBKey(mContext, "customizedMktFlag", body.getString("customizedMktFlag"));
            }

            if (body.has("privateFlag")) {
                mPrivateFlag = body.getString("privateFlag");
                DataKeyUtil.setDBKey(mContext, "private_flag", mPrivateFlag);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
