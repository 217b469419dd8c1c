/*
 * Builds a JSON request for the push service's realtime send endpoint and posts it from the main
 * thread, logging only the outcome. The body is built on the calling thread, then handed to the
 * main looper, where it goes out as the single form parameter "d".
 */
package com.lorbelix.ec.krcommon.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.common.util.Prefs;
import com.lorbelix.ec.krcommon.helper.server.ClientSourceFactory;
import com.lorbelix.ec.krcommon.helper.server.JSONAPIClient;
import com.lorbelix.ec.krcommon.helper.server.JSONAPIResponseHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushpiaRealtimeApiCall {
    public static final String PUSHPIA_REALTIME_API_URL = "https://api.pushpia.com:444/send/realtime";

    private static final String TAG = "PushpiaRTACall";

    private static final String PUSH_KEY = "l";

    private transient APMS mAPms = null;
    private transient Prefs mPrefs = null;

    public void sendMessage(final Context context) {
        // The APMS instance is fetched on every call and supplies the customer id for both reqUid
        // and custId.
        mAPms = APMS.getInstance(context);
        try {
            JSONObject jo = new JSONObject();
            jo.put("bizId", "");
            jo.put("msgType", "");
            jo.put("pushTime", "");
            jo.put("pushTitle", "");
            jo.put("popupContent", "");
            jo.put("pushMsg", "");
            jo.put("inappContent", "");
            jo.put("pushKey", PUSH_KEY);
            jo.put("pushValue", "");
            jo.put("reserveTime", "");
            jo.put("reqUid", getReqId(mAPms));
            jo.put("custId", mAPms.getCustId());
            jo.put("infoCP", "");
            jo.put("infoNA", "");

            final String paramString = jo.toString();

            // A JSONException can arise only while building the body above; the post itself runs
            // later on the main looper, outside this try.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("d", paramString);

                    JSONAPIClient client = new JSONAPIClient(ClientSourceFactory.getInstance());
                    client.post(PUSHPIA_REALTIME_API_URL, parameters, new JSONAPIResponseHandler() {
                        @Override
                        public void done() {

                            // The response is only logged; nothing is returned or stored, so
                            // callers never learn the result.
                            Log.d(TAG, "sendMessage is " + isSuccess());
                            Log.d(TAG, "sendMessage status is " + getHttpStatus());
                            Log.d(TAG, "sendMessage has " + getJSONResult());
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the current epoch milliseconds to the customer id with no separator, e.g. id "u1" at
     * 1234 ms gives "u11234"; two calls in the same millisecond produce the same id.
     */
    private String getReqId(APMS mAPms) {
        return mAPms.getCustId() + String.valueOf(new Date().getTime());
    }
}
