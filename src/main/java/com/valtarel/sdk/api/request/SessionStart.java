/*
 * Starts a tracked session. It first ends a previous session left open, then stores the start time
 * in preferences and sends an "ssStart" tracking event with device, network and start-time
 * details. The session start flag becomes "Y" only on a "000" answer, but the stored start times
 * are written whatever the answer, because getParam writes them while building the request.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.db.APMSDB;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStart implements IAPMSConsts {
    private Context mContext;
	private APIManager apiManager;
    private APMSDB mDB;
    private Prefs mPrefs;

    public SessionStart(Context context) {
		this.mContext = context;
		apiManager = APIManager.getInstance(context);
        mDB = apiManager.getApmsdb();
        mPrefs = apiManager.getPrefs();
	}

	private JSONObject getParam(long currentTime) {
		try {
			JSONObject json = new JSONObject();
			String startTime = DateUtil.getNowDate(currentTime);
			mPrefs.putString("pref_start_time", startTime);
			mPrefs.putLong("pref_system_start_time", currentTime);

			String networkType = "";
			// Wi-Fi is chosen when both networks report connected, and when neither does,
			// networkState is empty.
			if (DeviceUtil.isWifiConnected(mContext)) {
				networkType = "WIFI";
			} else if (DeviceUtil.isMobileConnected(mContext)) {
				networkType = "3G/LTE";
			}

			String ip = DeviceUtil.getNetworkIp(mContext);

			json.put("appVersion", DeviceUtil.getVersionName(mContext)); // 앱버전
			json.put("device", DeviceUtil.getModel()); // 디바이스 모델명
			json.put("platform", "A"); // A:안드로이드
			json.put("osVersion", DeviceUtil.getOsVersion()); // 디바이스 OS 버전
			json.put("ipAddress", ip); // 디바이스 IP
			json.put("networkState", networkType);
            json.put("startTime", startTime); // 세션 시작 일시
            json.put("jailBreak", DeviceUtil.checkRoot()); // 루팅 여부

			return json;
		} catch(JSONException e){
			e.printStackTrace();
		}
		// Reached only after a JSON error, and by then the start preferences may already be
		// written.
		return null;
	}

    /**
     * 필수 리턴값 처리
     */
    private boolean requiredResultProc(JSONObject json) {
        // This "Y" is what lets SessionEnd.request send its event, and a failed start leaves the
        // flag unchanged.
        DataKeyUtil.setDBKey(mContext, "session_start_falg", "Y");
        return true;
    }

    /**
     * 요청
     * @param apiCallback APICallback
     */
    public void request(final APIManager.APICallback apiCallback) {
		try {
            long now = System.currentTimeMillis();

            String sessionStartFlag = DataKeyUtil.getDBKey(mContext, "session_start_falg");
            String sessionEndFlag = DataKeyUtil.getDBKey(mContext, "session_end_falg");
            CLog.e(sessionStartFlag + " " + sessionEndFlag);

            // A missing end flag, or any value other than "N", fails this test, so no end is sent
            // then.
            if ("Y".equals(sessionStartFlag) && "N".equals(sessionEndFlag)){
                // 종료되지 않은 이전 세션 종료
                SessionEnd sessionEnd = new SessionEnd(mContext);
                // The end call is asynchronous and this method doesn't wait for it; the end has read
                // the old start time already, and its answer leaves the new session's alone.
                sessionEnd.request(null);
            }

			Tracking tracking = new Tracking(mContext);
			// getParam overwrites both start preferences, so it must stay after the end request
			// above; if it ran earlier, the ended session would report the new start time and a
			// near-zero duration.
			tracking.request("ssStart", getParam(now), new APIManager.APICallback() {
				@Override
				public void response(String code, JSONObject json) {
					if ("000".equals(code)){
                        requiredResultProc(json);
					}

                    if (apiCallback != null) {
                        apiCallback.response(code, json);
                    }
				}
			});
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
