/*
 * Sends the user's consent flags (msgFlag, notiFlag, mktFlag, optionally customizedMktFlag) and an
 * etiquette time window to setConfig.m, and copies the server's answer into local storage. Every
 * public overload ends in one of two string-based request methods. Each of these may store
 * noti_flag and mkt_flag first, then calls the API, and on code "000" passes the response to
 * requiredResultProc before the caller's callback runs. The boolean overloads turn flags into
 * "Y"/"N" and resend the stored msg_flag. They either format the given hours and minutes as "HHmm"
 * or resend the stored times. The Callback forms go through toApiCallback, which shares the
 * m-prefixed result fields with requiredResultProc, so these fields only stay coherent with one
 * request at a time per instance.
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

/**
 * 수신동의 및 Etiquette Time 설정 요청
 * 
 */
public class SetConfig extends BaseRequest {

    /**
     * Four-digit hour-minute strings, the same form the int overloads build with "%02d%02d", so
     * 2100 and 0800 read as 21:00 and 08:00.
     */
    public static final String DEFAULT_ETQ_START = "2100";
    public static final String DEFAULT_ETQ_END = "0800";

    public SetConfig(Context context) {
        super(context);
    }

    /**
     * API 호출전에 파라미터를 정의한다.
     * 
     * @param msgFlag (Y,N)
     * @param notiFlag (Y,N)
     * @param mktFlag (Y,N)
     * @param etqStart
     * @param etqEnd
     */
    public JSONObject getParam(String msgFlag, String notiFlag, String mktFlag, String etqStart, String etqEnd) {
        JSONObject param;
        try {
            // JSONObject.put with a null value removes the key instead of storing it, so a null
            // argument is left out of the request. The catch yields null, which is passed straight
            // on to apiManager.call.
            param = new JSONObject();
            param.put("msgFlag", msgFlag);
            param.put("notiFlag", notiFlag);
            param.put("mktFlag", mktFlag);
            param.put("etqStart", etqStart);
            param.put("etqEnd", etqEnd);

        } catch (Exception e) {
            e.printStackTrace();
            param = null;
        }

        return param;
    }

    /**
     * 수신동의 설정 요청을 처리한다.
     * 
     * @param msgFlag (Y,N)
     * @param notiFlag (Y,N)
     * @param mktFlag (Y,N)
     * @param etqStart
     * @param etqEnd
     * @param callback
     */
    public void request(String msgFlag, String notiFlag, String mktFlag, String etqStart, String etqEnd, final APIManager.APICallback callback) {
        try {
            // 알림 수신설정을 적용한다.
            if ("Y".equals(APMSUtil.getAppDenyFlag(mContext))) {
                // Both values are written locally before the call only when the app deny flag is
                // "Y" and at least one of notiFlag or mktFlag is "Y". That way local storage holds
                // them even if the request fails. For example, deny "Y", notiFlag "Y", mktFlag "N"
                // stores noti_flag "Y" and mkt_flag "N".
                if ("Y".equals(notiFlag) || "Y".equals(mktFlag)) {
                    // 알림 수신설정이 되었음 로컬에 적용한다.
                    DataKeyUtil.setDBKey(mContext, "noti_flag", notiFlag);
                    DataKeyUtil.setDBKey(mContext, "mkt_flag", mktFlag);
                }
            }

            // 수신동의여부 변경 요청
            apiManager.call("setConfig.m", getParam(msgFlag, notiFlag, mktFlag, etqStart, etqEnd), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject result) {
                    // requiredResultProc runs only on "000" and before the caller is answered, so
                    // stored flags and times are already updated when callback.response runs.
                    // Other codes reach the callback with nothing stored from the response.
                    if ("000".equals(code)) {
                        requiredResultProc(result);
                    }
                    if (callback != null) {
                        callback.response(code, result);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown here is only printed, and this method itself does not invoke the
            // callback for it.
            e.printStackTrace();
        }
    }

    /**
     * customizedMktFlag 를 포함한 API 파라미터를 정의한다.
     * 
     */
    public JSONObject getParam(String msgFlag, String notiFlag, String mktFlag, String customizedMktFlag, String etqStart, String etqEnd) {
        JSONObject param;
        try {
            // Same keys as the five-flag form plus customizedMktFlag, and a null argument again
            // drops its key.
            param = new JSONObject();
            param.put("msgFlag", msgFlag);
            param.put("notiFlag", notiFlag);
            param.put("mktFlag", mktFlag);
            param.put("etqStart", etqStart);
            param.put("etqEnd", etqEnd);
            param.put("customizedMktFlag", customizedMktFlag);

        } catch (Exception e) {
            e.printStackTrace();
            param = null;
        }

        return param;
    }

    /**
     * Filled by requiredResultProc from a "000" response and read by the adapter built in
     * toApiCallback. Each Callback-form request resets them to "", so a key absent from the
     * response, or a non-"000" code, reaches the Callback as "". All requests on this instance
     * share them, so overlapping requests can see each other's values.
     */
    private String mMsgFlag, mNotiFlag, mMktFlag, mEtqStart, mEtqEnd; // API 응답시 결과값

    /**
     * 수신동의 설정 요청을 처리한다.(Callback을 사용하는 경우)
     * 
     * @param msgFlag (Y,N)
     * @param notiFlag (Y,N)
     * @param mktFlag (Y,N)
     * @param etqStart
     * @param etqEnd
     * @param callback
     */
    public void request(String msgFlag, String notiFlag, String mktFlag, String etqStart, String etqEnd, final Callback callback) {
        // Wraps the Callback in an APICallback adapter and delegates to the string overload that
        // takes an APICallback.
        request(msgFlag, notiFlag, mktFlag, etqStart, etqEnd, toApiCallback(callback));
    }

    /**
     * The APICallback through which both Callback forms answer their callback with the response
     * fields.
     */
    private APIManager.APICallback toApiCallback(final Callback callback) {
        // Reset when the adapter is built, before the request is sent, so values left by an
        // earlier response are not reported for this one.
        mMsgFlag = "";
        mNotiFlag = "";
        mMktFlag = "";
        mEtqStart = "";
        mEtqEnd = "";

        return new APIManager.APICallback() {
            @Override
            public void response(String resultCode, JSONObject result) {
                // With a null Callback the request and requiredResultProc still run; only the
                // reply is dropped, with a warning.
                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }

                // The fields are read after requiredResultProc has already run for a "000" code,
                // because the wrapping callback in request calls it before this one.
                String msg = parseResponseMsg(result);
                callback.response(new APIResult(resultCode, msg, result), mMsgFlag, mNotiFlag, mMktFlag, mEtqStart, mEtqEnd);
            }
        };
    }

    /**
     * customizedMktFlag 를 포함한 수신동의 설정 요청을 처리한다.
     * 
     * @param msgFlag (Y,N)
     * @param notiFlag (Y,N)
     * @param mktFlag (Y,N)
     * @param customizedMktFlag
     * @param etqStart
     * @param etqEnd
     * @param callback
     */
    private void request(String msgFlag, String notiFlag, String mktFlag, String customizedMktFlag, String etqStart, String etqEnd, final APIManager.APICallback callback) {
        try {
            // 알림 수신설정을 적용한다.
            if ("Y".equals(APMSUtil.getAppDenyFlag(mContext))) {
                if ("Y".equals(notiFlag) || "Y".equals(mktFlag)) {
                    // 알림 수신설정이 되었음 로컬에 적용한다.
                    DataKeyUtil.setDBKey(mContext, "noti_flag", notiFlag);
                    DataKeyUtil.setDBKey(mContext, "mkt_flag", mktFlag);
                }
            }

            // 수신동의여부 변경 요청
            apiManager.call("setConfig.m", getParam(msgFlag, notiFlag, mktFlag, customizedMktFlag, etqStart, etqEnd), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject result) {
                    // As in the five-flag form, storage is updated only for "000" and before the
                    // callback. Here requiredResultProc may also store customizedMktFlag from the
                    // response.
                    if ("000".equals(code)) {
                        requiredResultProc(result);
                    }
                    if (callback != null) {
                        callback.response(code, result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Callback form of the customizedMktFlag request, as the five-flag Callback overload.
     */
    private void request(String msgFlag, String notiFlag, String mktFlag, String customizedMktFlag, String etqStart, String etqEnd, final Callback callback) {
        request(msgFlag, notiFlag, mktFlag, customizedMktFlag, etqStart, etqEnd, toApiCallback(callback));
    }

    /**
     * Boolean flags become "Y" or "N". No msgFlag argument is taken, so the stored msg_flag is sent
     * unchanged along with customizedMktFlag.
     */
    public void request(boolean notiFlagOn, boolean mktFlagOn, boolean customizedMktFlagOn, int etqStartHour, int etqStartMin, int etqEndHour, int etqEndMin, APIManager.APICallback callback) {
        String notiFlag, mktFlag, customizedMktFlag;

        notiFlag = (notiFlagOn) ? "Y" : "N";
        mktFlag = (mktFlagOn) ? "Y" : "N";
        customizedMktFlag = (customizedMktFlagOn) ? "Y" : "N";

        // Every hour must be 0–23 and every minute 0–59. Any value out of range answers at once
        // with code "102" and a code/msg object, so nothing is sent and no local flag is written.
        if (etqStartHour < 0 || etqStartHour > 23 || etqStartMin < 0 || etqStartMin > 59
                || etqEndHour < 0 || etqEndHour > 23 || etqEndMin < 0 || etqEndMin > 59) {
            JSONObject param = new JSONObject();
            try {
                param.put("code", "102");
                param.put("msg", "Invalid etiquette (start)time (H=0~23, M=0~59)");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.response("102", param);
            return;
        }

        // msg_flag is resent as last stored, and the times are zero-padded to HHmm, so hour 9,
        // minute 5 becomes "0905" and hour 21, minute 0 becomes "2100".
        request(DataKeyUtil.getDBKey(mContext, "msg_flag"), notiFlag, mktFlag, customizedMktFlag, String.format("%02d%02d", etqStartHour, etqStartMin), String.format("%02d%02d", etqEndHour, etqEndMin), callback);
    }

    public void request(boolean notiFlagOn, boolean mktFlagOn, boolean customizedMktFlagOn, int etqStartHour, int etqStartMin, int etqEndHour, int etqEndMin, final Callback callback) {
        String notiFlag, mktFlag, customizedMktFlag;

        notiFlag = (notiFlagOn) ? "Y" : "N";
        mktFlag = (mktFlagOn) ? "Y" : "N";
        customizedMktFlag = (customizedMktFlagOn) ? "Y" : "N";

        // Unlike the APICallback form, an out-of-range time is only logged and the request still
        // goes out with the formatted digits. Hour 24, minute 0 is sent as "2400", and hour 7,
        // minute 100 as "07100".
        if (etqStartHour < 0 || etqStartHour > 23 || etqStartMin < 0 || etqStartMin > 59
                || etqEndHour < 0 || etqEndHour > 23 || etqEndMin < 0 || etqEndMin > 59) {
            CLog.w("Invalid etiquette (start)time (H=0~23, M=0~59)");
        }

        request(DataKeyUtil.getDBKey(mContext, "msg_flag"), notiFlag, mktFlag, customizedMktFlag, String.format("%02d%02d", etqStartHour, etqStartMin), String.format("%02d%02d", etqEndHour, etqEndMin), callback);
    }

    public void request(boolean notiFlagOn, boolean mktFlagOn, boolean customizedMktFlagOn, APIManager.APICallback callback) {
        String notiFlag, mktFlag, customizedMktFlag;

        notiFlag = (notiFlagOn) ? "Y" : "N";
        mktFlag = (mktFlagOn) ? "Y" : "N";
        customizedMktFlag = (customizedMktFlagOn) ? "Y" : "N";

        // Without explicit times, the etiquette start and end read through APMSUtil, where
        // requiredResultProc saves them after a "000" reply, are sent again.
        request(DataKeyUtil.getDBKey(mContext, "msg_flag"), notiFlag, mktFlag, customizedMktFlag, APMSUtil.getEtqStart(mContext), APMSUtil.getEtqEnd(mContext), callback);
    }

    public void request(boolean notiFlagOn, boolean mktFlagOn, boolean customizedMktFlagOn, Callback callback) {
        String notiFlag, mktFlag, customizedMktFlag;

        notiFlag = (notiFlagOn) ? "Y" : "N";
        mktFlag = (mktFlagOn) ? "Y" : "N";
        customizedMktFlag = (customizedMktFlagOn) ? "Y" : "N";

        request(DataKeyUtil.getDBKey(mContext, "msg_flag"), notiFlag, mktFlag, customizedMktFlag, APMSUtil.getEtqStart(mContext), APMSUtil.getEtqEnd(mContext), callback);
    }

    /**
     * Copies each key present in the response into its field and local store and leaves absent
     * keys untouched; customizedMktFlag is stored but has no field. A null result or a failed read
     * is caught and gives false, and keys handled before the failure stay saved. The callers here
     * do not read the return value.
     */
    private boolean requiredResultProc(JSONObject result) {
        boolean isSuccess = true;

        try {
            if (result.has("etqStart")) {
                mEtqStart = result.getString("etqStart");
                APMSUtil.setEtqStart(mContext, mEtqStart);
            }
            if (result.has("etqEnd")) {
                mEtqEnd = result.getString("etqEnd");
                APMSUtil.setEtqEnd(mContext, mEtqEnd);
            }

            if (result.has("msgFlag")) {
                mMsgFlag = result.getString("msgFlag");
                DataKeyUtil.setDBKey(mContext, "msg_flag", mMsgFlag);
            }

            if (result.has("notiFlag")) {
                mNotiFlag = result.getString("notiFlag");
                DataKeyUtil.setDBKey(mContext, "noti_flag", mNotiFlag);
            }

            if (result.has("mktFlag")) {
                mMktFlag = result.getString("mktFlag");
                DataKeyUtil.setDBKey(mContext, "mkt_flag", mMktFlag);
            }

            if (result.has("customizedMktFlag")) {
                DataKeyUtil.setDBKey(mContext, "customizedMktFlag", result.getString("customizedMktFlag"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Receives an APIResult built from the code, the parsed message and the raw response, plus the
     * fields set by requiredResultProc, each "" when this request did not set it.
     */
    public interface Callback {

        /**
         * 수신동의 설정에 대한 응답을 처리한다.
         * 
         * @param apiResult
         *            API 수신 결과
         * @param msgFlag
         *            응답의 msgFlag 값
         * @param notiFlag
         *            응답의 notiFlag 값
         * @param mktFlag
         *            응답의 mktFlag 값
         * @param etqStart
         *            응답의 etqStart 값
         * @param etqEnd
         *            응답의 etqEnd 값
         */
        void response(APIResult apiResult, String msgFlag, String notiFlag, String mktFlag, String etqStart, String etqEnd);
    }
}
