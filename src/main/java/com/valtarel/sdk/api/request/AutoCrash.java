package com.valtarel.sdk.api.request;

import android.content.Context;
import android.os.Build;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @brief      크래시 발생 시 오류 정보를 서버로 전송한 뒤 기존 핸들러에 넘긴다.
 *
 */
public class AutoCrash implements Thread.UncaughtExceptionHandler,IAPMSConsts {

    private Context context 					                    = null;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler      = null;
    private static JSONObject mParamTemp                            = null;


    /**
     *
     * @brief 생성자
     * @param context 문맥
     */
    public AutoCrash(Context context) {
        // The context is kept for the device, settings and tracking calls made while building and
        // sending the crash report.
        this.context = context;
        // The handler installed before this one is captured here, so this object must be created
        // before it is itself registered as the default handler; otherwise it would capture
        // itself.
        this.mUncaughtExceptionHandler = Thread
                .getDefaultUncaughtExceptionHandler();
    }



    /**
     *
     * @brief 파라미터 생성 -> JSON 형식으로 변환
     * @param throwable 오류내용
     * @param type 크래시 유형
     */
    private JSONObject getParam(Throwable throwable, String type) {
        // Returns null on a JSON error, and that null is passed to Tracking as the request body.
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("versionName", DeviceUtil.getVersionName(context));  //Put 'Application Version'
            param.put("versionCode", DeviceUtil.getVersionCode(context)); //Put 'Application Code'

            // When neither Wi-Fi nor mobile is connected, no "network" key is written at all.
            if (DeviceUtil.isWifiConnected(context)) { //Put 'Network Status'
                param.put("network", "WIFI");
            } else if (DeviceUtil.isMobileConnected(context)) {
                param.put("network", "3G/LTE");
            }

            param.put("osVer", DeviceUtil.getOsVersion()); //Put 'OS Version'
            param.put("device", DeviceUtil.getModel()); //Put 'Model name'
            param.put("Telecom", SdkSettings.getOperatorName(context)); //'Communications'
            param.put("locale", SdkSettings.getLocale(context)); //Put 'Area Code'
            param.put("board", SdkSettings.getBoard());                       //Put 'Board'
            param.put("brand", SdkSettings.getBrand()); //Put 'Brand'
            param.put("apilevel", Build.VERSION.SDK_INT);   //Put 'API level'

            param.put("date", DateUtil.getMillisecondsToDate(System.currentTimeMillis())); //Put 'Register Time'

            param.put("batteryPer", SdkSettings.getBatteryLevel(context)); //Put 'Battery%'
            param.put("batteryStatus", SdkSettings.getBatteryStatus(context)); //Put Battery Charging Infomation

            //Put 'Error Title & Error Details'
            param.put("errorTitle", throwable.toString());
            // The full trace starts with throwable.toString(), so its first line repeats
            // errorTitle.
            param.put("errorContext", getStackTrace(throwable));

            //Put 'Error Type'
            param.put("errType", type);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }

        return param;
    }

    /**
     *
     * @brief     StackTrace 문자열 형태 처리
     * @param th 오류내용
     * @return 오류내용
     */
    private String getStackTrace(Throwable th) {
        StackTraceElement[] stackArray = th.getStackTrace();
        // The exception text comes first, then one frame per line; causes and suppressed
        // exceptions are not included.
        StringBuffer trace = new StringBuffer(th.toString());

        for (int i = 0; i < stackArray.length; i++) {
            trace.append("\n");
            trace.append(stackArray[i].toString());
        }

        return trace.toString();
    }

    /**
     *
     * @brief 응답 결과 처리
     * @param jsonobject 응답 객체
     */
    private boolean requiredResultProc(JSONObject jsonobject) {
        // Placeholder for success handling; it does nothing with the response.
        return false;
    }

    public void request(Throwable throwable, String type, final APIManager.APICallback callback) {
        try {
            // Any exception while building or sending is only printed, so reporting a crash never
            // throws back into the caller.
            new Tracking(context).request("err", getParam(throwable, type),
                    new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject response) {
                            if ("000".equals(code))
                                requiredResultProc(response);
                            if (callback != null)
                                callback.response(code, response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //오류 전송 후 기존 핸들러로 처리
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is sent without waiting for a reply; whether it is delivered before the
        // process ends depends on Tracking.
        request(ex, "crash", new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject response) {
                //+ Not Use
            }
        });

        // The crash is always passed on to the previous handler after the report is started; that
        // handler must not be null, or this line throws.
        mUncaughtExceptionHandler.uncaughtException(thread, ex);
    }
}
