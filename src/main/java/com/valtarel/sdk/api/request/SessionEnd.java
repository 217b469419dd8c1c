/*
 * Reports the end of the current session as an "ssEnd" tracking event, but only when the stored
 * start flag is "Y". It reads the start time and system start millis that SessionStart wrote to
 * preferences and uses them for the start, end and duration fields. A "000" answer resets both
 * session flags to "N" and blanks the stored start time, unless a newer session has replaced the
 * system start time in the meantime.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.db.APMSDB;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnd implements IAPMSConsts {
	private Context mContext;
	private APIManager apiManager;
    private APMSDB mDB;
	private Prefs mPrefs;

    public SessionEnd(Context context) {
		this.mContext = context;
		apiManager = APIManager.getInstance(context);
        mDB = apiManager.getApmsdb();
		mPrefs = apiManager.getPrefs();
	}

	private JSONObject getParam(Long currentTime) {
		JSONObject json = new JSONObject();
		try {
			String startTime = mPrefs.getString("pref_start_time");
			String endTime = DateUtil.getNowDate(currentTime);
			Long startSystemTime =  mPrefs.getLong("pref_system_start_time");
			// Duration in seconds from the stored system start; e.g. a start of 1,000,000 ms and a
			// now of 1,125,700 ms give 125.7, sent as "125" after the cast truncates it.
			double diff =  (currentTime - startSystemTime)/1000.0;

			json.put("device", DeviceUtil.getModel()); // 디바이스 모델명
			json.put("appKey", APMSUtil.getAppKey(mContext)); // APPKEY
			json.put("appVersion", DeviceUtil.getVersionName(mContext)); // 앱 버전
			json.put("endTime", endTime); // 세션 종료 일시
			json.put("durSeconds", String.valueOf((long) diff)); // 세션 시간
			json.put("startTime", startTime); // 세션 시작 일시
            json.put("jailBreak", DeviceUtil.checkRoot()); // 루팅 여부

		} catch(JSONException e){
			e.printStackTrace();
            // On a JSON error this null becomes the event's parameter.
            return null;
		}
		return json;
	}

    /**
     * 필수 리턴값 처리
     */
    private boolean requiredResultProc(JSONObject json) {
        // With the start flag at "N", SessionEnd.request sends nothing and SessionStart ends no
        // previous session until a start succeeds again.
        DataKeyUtil.setDBKey(mContext, "session_start_falg", "N");
        DataKeyUtil.setDBKey(mContext, "session_end_falg", "N");
        mPrefs.putString("pref_start_time", "");
        return true;
    }

    /**
     * 요청
     * @param apiCallback APICallback
     */
    public void request(final APIManager.APICallback apiCallback) {
		try {
            CLog.e(DataKeyUtil.getDBKey(mContext, "session_start_falg"));
			// Without a successful start, nothing is sent and apiCallback is never called.
			if ("Y".equals(DataKeyUtil.getDBKey(mContext, "session_start_falg"))){
				long now = System.currentTimeMillis();
				// The session this end reports, by its start; one started before the answer comes
				// keeps its flag and start time.
				final Long startSystemTime = mPrefs.getLong("pref_system_start_time");

				Tracking tracking = new Tracking(mContext);
				tracking.request("ssEnd", getParam(now), new APIManager.APICallback() {
					@Override
					public void response(String code, JSONObject json) {
						// equals compares the boxed Long by value, against whatever start time is
						// stored when the answer arrives.
						if ("000".equals(code) && startSystemTime.equals(mPrefs.getLong("pref_system_start_time"))){
                            requiredResultProc(json);
						}

                        if (apiCallback != null) {
                            apiCallback.response(code, json);
                        }
					}
				});
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
