/*
 * Registers the device with the server through the "deviceCert.m" call, sending app, device, push
 * token and customer data, then stores the returned keys and flags when the reply code is "000".
 * All request overloads end in request(JSONObject, APICallback), which first clears the launcher
 * badge if enabled, blanks the stored encKey, wipes the database when the customer id differs from
 * the last stored one, and ensures a uuid exists. When Firebase is available and setPushToken was
 * not used, the call is made only after FcmTokenTask finishes, so getParam can read the refreshed
 * token. On success, requiredResultProc stores settings, may stop MQTTService, and starts
 * read-resend, click upload and log collection.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.text.TextUtils;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.LoginCheck;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.push.FcmTokenTask;
import com.valtarel.sdk.push.mqtt.MQTTService;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCert extends BaseRequest {
    public static final int CHECK_MAX_COUNT = 2;

    /**
     * Receives an APIResult built from the reply code, the message parsed from the body, and the
     * raw body.
     */
    public interface Callback {
        void response(APIResult result);
    }

    public DeviceCert(Context context) {
        super(context);
    }

    /**
     * Builds a location Criteria with the caller's accuracy, high power, speed required, altitude
     * and bearing not required, and cost allowed.
     */
    public Criteria getCriteria(int accuracy) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(accuracy);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);

        return criteria;
    }

    /**
     * Passes null userData, so getParam adds no "userData" key.
     */
    public void request(APIManager.APICallback listener) {
        request(null, listener);
    }

    public void request(final Callback listener) {
        request(null, listener);
    }

    /**
     * Adapts the APIResult-style Callback to APICallback; with a null listener the request still
     * runs and success processing still happens, only the result is dropped after a warning.
     */
    public void request(JSONObject userData, final Callback listener) {
        request(userData, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject body) {
                if (listener == null) {
                    CLog.w("callback is null");
                    return;
                }

                listener.response(new APIResult(code, parseResponseMsg(body), body));
            }
        });
    }

    public void request(final JSONObject userData, final APIManager.APICallback listener) {
        CLog.i("lat DeviceCert:request");

        // Clear the badge on the launcher
        if (APMSUtil.isLauncherBadgeEnabled(mContext) && APMSUtil.isLauncherBadgeAutoClearEnabled(mContext)) {
            APMS.getInstance(mContext).clearLauncherBadgeValue(false);
        }

        // Reset encKey
        if (!TextUtils.isEmpty(APMSUtil.getEncKey(mContext))) {
            // The key is blanked before the call and only replaced by requiredResultProc on a
            // "000" reply, so after a failed call it stays empty.
            APMSUtil.setEncKey(mContext, "");
        }

        // If prev userId and cur userId isn't equal then delete all data
        if (!APMSUtil.getCustId(mContext).equals(DataKeyUtil.getDBKey(mContext, "logined_cust_id"))) {
            CLog.i("DeviceCert:new user");
            mDB.deleteAll();
        }

        // Create uuid
        boolean isCreated = DeviceUtil.updateUuid(mContext);
        String isCreatedUuid = "Exists";
        if (isCreated) {
            isCreatedUuid = "Created";
        }
        CLog.i("Device Cert request get UUID : " + isCreatedUuid);

        if (APMSUtil.isFirebaseAvailable()) {
            if (!APMS.getInstance(mContext).isUsingSetPushToken) {
                new FcmTokenTask(mContext, APMSUtil.getGcmProjectId(mContext), new FcmTokenTask.TokenCallback() {
                    @Override
                    public void onTokenResult(boolean success, String token) {
                        // The success flag and token argument are not read here; getParam takes
                        // the stored token and sends "noToken" when it is empty.
                        try {
                            apiManager.call("deviceCert.m", getParam(userData), new APIManager.APICallback() {
                                @Override
                                public void response(String code, JSONObject body) {
                                    // State is stored before the listener is told, so the listener
                                    // can read the new values.
                                    if ("000".equals(code)) {
                                        APMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                        requiredResultProc(body);
                                    }

                                    if (listener != null) {
                                        listener.response(code, body);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // An exception while starting the call is only printed, and the
                            // listener is never called.
                            e.printStackTrace();
                        }
                    }
                }).execute();

                // Returning here keeps the direct call below from sending a second request.
                return;
            } else {
                CLog.d("setPushToken was invoked");
            }
        }

        // Reached when Firebase is unavailable or a token was already supplied through
        // setPushToken.
        try {
            apiManager.call("deviceCert.m", getParam(userData), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject body) {
                    if ("000".equals(code)) {
                        APMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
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
     * Returns null if any put throws JSONException, and that null is what request passes to
     * apiManager.call.
     */
    public JSONObject getParam(JSONObject userData) {
        JSONObject body = new JSONObject();

        try {
            body.put("appKey", APMSUtil.getAppKey(mContext));
            body.put("uuid", APMSUtil.getUniqueId(mContext));
            String token = APMSUtil.getGCMToken(mContext);
            if (!TextUtils.isEmpty(token)) {
                body.put("pushToken", token);
            } else {
                body.put("pushToken", "noToken");
            }
            body.put("custId", APMSUtil.getCustId(mContext));
            body.put("appVer", DeviceUtil.getVersionName(mContext));
            body.put("sdkVer", "2.6.40");
            body.put("os", "A");
            body.put("osVer", DeviceUtil.getOsVersion());
            body.put("device", DeviceUtil.getModel());
            body.put("sessCnt", "1");

            // Login check for the current customer id
            if (!StringUtil.isEmpty(APMSUtil.getCustId(mContext)) && mDB.selectLoginCheck(APMSUtil.getCustId(mContext))) {
                body.put("loginCheck", "Y");

                LoginCheck loginCheck = new LoginCheck();
                loginCheck.custid = APMSUtil.getCustId(mContext);
                loginCheck.date = DateUtil.getNowDate();
                mDB.insertLoginId(loginCheck);
            } else {
                body.put("loginCheck", "N");
            }

            // userData is nested as an object only when the caller gives one.
            if (userData != null) {
                body.put("userData", userData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            body = null;
        }

        return body;
    }

    /**
     * Keys read with getString throw when missing, which skips every later step and returns false
     * while keeping what was stored before; e.g. a reply without "etqStart" keeps appUserId,
     * encKey and the appDeny, license, sdkHalt and trackable flags but skips the log flags,
     * message flags, resend, click upload and MQTT handling.
     */
    private boolean requiredResultProc(JSONObject body) {
        try {
            APMSUtil.setAppUserId(mContext, body.getString("appUserId"));
            APMSUtil.setEncKey(mContext, body.getString("encKey"));

            // appDeny
            if (body.has("appDeny")) {
                APMSUtil.setAppDenyFlag(mContext, body.getString("appDeny"));
                // An appDeny of "Y" stops MQTTService.
                if ("Y".equals(body.getString("appDeny"))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                }
            }

            // License
            if (body.has("license")) {
                APMSUtil.setLicenseFlag(mContext, body.getString("license"));
                // The flag is read back after storing; "E" and "P" stop MQTTService, while "A"
                // blanks "license_yesterday".
                if ("E".equals(APMSUtil.getLicenseFlag(mContext))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                } else if ("P".equals(APMSUtil.getLicenseFlag(mContext))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                } else if ("A".equals(APMSUtil.getLicenseFlag(mContext))) {
                    DataKeyUtil.setDBKey(mContext, "license_yesterday", "");
                }
            }

            // sdkLock
            if (body.has("sdkHalt")) {
                APMSUtil.setSdkLockFlag(mContext, body.getString("sdkHalt"));
                // An sdkHalt of "Y" stops MQTTService.
                if ("Y".equals(APMSUtil.getSdkLockFlag(mContext))) {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                }
            }

            // trackable
            if (body.has("trackable")) {
                APMSUtil.setAppTrackFlag(mContext, body.getString("trackable"));
            }

            // ETQ
            String start = body.getString("etqStart");
            String end = body.getString("etqEnd");
            APMSUtil.setEtqStart(mContext, start);
            APMSUtil.setEtqEnd(mContext, end);

            // DB 로그 수집 설정
            DataKeyUtil.setDBKey(mContext, "api_log_flag", body.getString("collectApiLogFlag"));
            DataKeyUtil.setDBKey(mContext, "private_log_flag", body.getString("collectPrivateLogFlag"));

            // An empty customer id leaves the old value, so the check at the start of request
            // compares against the last non-empty id.
            if (!StringUtil.isEmpty(APMSUtil.getCustId(mContext))) {
                DataKeyUtil.setDBKey(mContext, "logined_cust_id", APMSUtil.getCustId(mContext));
            }

            // Msg / Noti / Mkt
            String msgFlag = body.getString("msgFlag");
            String notiFlag = body.getString("notiFlag");
            String mktFlag = body.getString("mktFlag");

            DataKeyUtil.setDBKey(mContext, "msg_flag", msgFlag);
            DataKeyUtil.setDBKey(mContext, "noti_flag", notiFlag);
            DataKeyUtil.setDBKey(mContext, "mkt_flag", mktFlag);
            if (body.has("customizedMktFlag")) {
                DataKeyUtil.setDBKey(mContext, "customizedMktFlag", body.getString("customizedMktFlag"));
            }

            // 읽음 확인 재전송 (인증 성공시)
            JSONArray readArr = APMSUtil.getReadList(mContext);
            // A non-empty read list triggers a broadcast to ReadMsgResendScheduler with the
            // devicecert action.
            if (readArr != null && readArr.length() > 0) {
                Intent readIntent = new Intent(mContext, ReadMsgResendScheduler.class);
                readIntent.setAction("ACTION_RESEND_START_FROM_DEVICECERT");
                mContext.sendBroadcast(readIntent);
            }

            // 클릭 발송
            JSONArray clickArray = APMSUtil.getPrefsArray(mContext, "click_list");
            // The stored click list is sent through ClickMsg and blanked in Prefs only on a "000"
            // reply, so it is sent again on a later certification if that fails.
            if (clickArray.length() > 0) {
                new ClickMsg(mContext).request(clickArray, new APIManager.APICallback() {
                    @Override
                    public void response(String code, JSONObject body) {
                        if ("000".equals(code)) {
                            // 클릭 리스트 값 초기화
                            new Prefs(mContext).putString("click_list", "");
                        }
                    }
                });
            } else {
                CLog.i("clickArray is null");
            }

            // MQTT settings are handled only when the MQTT flag is "Y", and then "privateFlag"
            // must be in the reply.
            if ("Y".equals(APMSUtil.getMqttFlag(mContext))) {
                String privateFlag = body.getString("privateFlag");
                DataKeyUtil.setDBKey(mContext, "private_flag", privateFlag);
                String protocol = "";
                if ("Y".equals(privateFlag)) {
                    protocol = body.getString("privateProtocol");
                    try {
                        URI url = new URI(APMSUtil.getMqttServerUrl(mContext));
                        String scheme = "";
                        // "T" maps to scheme "tcp" and "S" to "ssl", anything else to an empty
                        // scheme; if the server URL scheme differs, the protocol is stored and
                        // MQTTService is stopped.
                        if (protocol.equals("T")) {
                            scheme = protocol.toLowerCase() + "cp";
                        } else if (protocol.equals("S")) {
                            scheme = protocol.toLowerCase() + "sl";
                        }
                        if (url.getScheme().equals(scheme)) {
                            DataKeyUtil.setDBKey(mContext, "private_protocol", protocol);
                        } else {
                            DataKeyUtil.setDBKey(mContext, "private_protocol", protocol);
                            mContext.stopService(new Intent(mContext, MQTTService.class));
                        }
                    } catch (NullPointerException e) {
                        // A URL without a scheme makes getScheme return null, so the comparison
                        // throws and only the protocol is stored.
                        DataKeyUtil.setDBKey(mContext, "private_protocol", protocol);
                    }
                } else {
                    try {
                        // Any privateFlag other than "Y" stops MQTTService, ignoring errors.
                        mContext.stopService(new Intent(mContext, MQTTService.class));
                    } catch (Exception ignored) {

                    }
                }
            }

            // Collection runs unless both flags are "N"; e.g. api "N" with private "Y" still runs
            // it.
            if (!"N".equals(DataKeyUtil.getDBKey(mContext, "api_log_flag"))
                    || !"N".equals(DataKeyUtil.getDBKey(mContext, "private_log_flag"))) {
                setCollectLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Compares the stored "yesterday" date with today's month-format date; a true result sets
     * "oneday_log" to "N", which skips collection below.
     */
    private void setCollectLog() {
        boolean isAfter = false;

        String yesterday = DataKeyUtil.getDBKey(mContext, "yesterday");
        String nowDate = DateUtil.getNowDateMo();
        try {
            // A parse or other failure leaves isAfter false, so collection is then decided by
            // "oneday_log" alone.
            isAfter = DateUtil.isDateAfter(yesterday, nowDate);
        } catch (Exception ignored) {
        }

        if (isAfter) {
            DataKeyUtil.setDBKey(mContext, "oneday_log", "N");
        }

        if (!"N".equals(DataKeyUtil.getDBKey(mContext, "oneday_log"))) {
            // With no stored date, today's date is stored first and used as the request date.
            if (yesterday.equals("")) {
                yesterday = DateUtil.getNowDateMo();
                DataKeyUtil.setDBKey(mContext, "yesterday", yesterday);
            }

            new CollectLog(mContext).request(yesterday, null);
        }
    }
}
