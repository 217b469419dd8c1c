/*
 * Sends an "event.m" call holding the session id and at most one event record, then hands the
 * reply code and body to the listener. getParam chains events: each record carries the previous
 * event id and time from Prefs, and building it overwrites those Prefs with the current id and
 * time. Calls "A" then "B" therefore send "B" with prevEvtId "A". Success processing does nothing
 * beyond returning true.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event implements IAPMSConsts {
    private Context mContext;
    private APIManager apiManager;
    private APMSDB apmsdb;
    private Prefs mPrefs;

    public Event(Context con) {
        mContext = con;
        apiManager = APIManager.getInstance(mContext);
        apmsdb = apiManager.getApmsdb();
        mPrefs = apiManager.getPrefs();
    }

    /**
     * An exception while starting the call is only printed and the listener is not called.
     */
    public void request(String eventId, final APIManager.APICallback listener) {
        try {
            apiManager.call("event.m", getParam(eventId), new APIManager.APICallback() {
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

    private JSONObject getParam(String eventId) {

        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();

        String now = DateUtil.getNowDate();

        try {
            // An empty eventId leaves "params" as an empty array, yet the Prefs below are still
            // overwritten, so the next event's previous id becomes that empty value.
            if (!StringUtil.isEmpty(eventId)) {
                params.put("evtId", eventId);
                params.put("evtTime", now);
                params.put("prevEvtId", mPrefs.getString("pref_prev_event_id"));
                params.put("prevEvtTime", mPrefs.getString("pref_prev_event_time"));
                array.put(params);
            }

            object.put("sessionId", TasDatabase.getInstance(mContext).getValue(mContext, "session_id"));
            object.put("params", array);

            // Written after the record is built, so the record sent now keeps the older values.
            mPrefs.putString("pref_prev_event_id", eventId);
            mPrefs.putString("pref_prev_event_time", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private boolean requiredResultProc(JSONObject body) {
        return true;
    }
}
