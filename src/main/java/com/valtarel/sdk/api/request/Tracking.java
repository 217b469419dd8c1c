/*
 * Sends one analytics hit per request as a GET to the tracker endpoint and keeps failed hits in
 * mTasDB so they can be sent again. request works on an AsyncTask background thread. It builds the
 * parameters with getParam, passes the licence check in apiManager, then calls callGET with the
 * parameters as its query. Every answer to the caller, whether a refused licence, a server
 * response or an exception, goes through publishProgress. The callback therefore runs in
 * onProgressUpdate on the main thread. getParam also rewrites the stored page_view_last on each
 * "view" hit, so consecutive views chain through lastPage.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIException;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.EventTAS;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.SdkSettings;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**트래킹 데이터를 서버로 전송한다. 실패한 요청은 mTasDB 에 저장된다.**/
public class Tracking implements IAPMSConsts {

    private Context mContext;
    private APIManager apiManager;
    private APMSDB mDB;
    private TasDatabase mTasDB;

    /**
     * Takes the shared APIManager with its APMSDB, and the TasDatabase instance that supplies the
     * session id and receives failed hits.
     */
    public Tracking(Context context) {
        mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getApmsdb();
        mTasDB = TasDatabase.getInstance(context);
    }

    /**
     * system, data and pageInfo are put as serialized strings rather than nested objects. Any
     * JSONException makes the whole result null, including a "view" hit without pageName or a
     * stored page_view_last that is not valid JSON.
     */
    private JSONObject getParam(String type, JSONObject data) {
        JSONObject param;
        try {
            param = new JSONObject();
            param.put("sid", "tas");
            param.put("p", "a");
            param.put("ts", String.valueOf(System.currentTimeMillis()));
            param.put("t", type);
            param.put("maId", APMSUtil.getUniqueId(mContext)); // 단말유니크ID
            param.put("ssId", mTasDB.getValue(mContext, "session_id")); // 세션ID
            param.put("cw", String.valueOf(DeviceUtil.getScreenSize(mContext)[0])); // 화면 가로 사이즈
            param.put("ch", String.valueOf(DeviceUtil.getScreenSize(mContext)[1])); // 화면 세로 사이즈
            param.put("key", SdkSettings.getChannelKey(mContext));
            param.put("userId", DataKeyUtil.getDBKey(mContext, "user_id")); // 사용자 ID
            JSONObject system = new JSONObject();

            // Caught on its own, so the hit still goes out with whatever system fields were put
            // before the failure.
            try {
                system.put("appVer", DeviceUtil.getVersionName(mContext)); // App버전정보
                system.put("os", "Android " + DeviceUtil.getOsVersion()); // Os정보
                system.put("device", DeviceUtil.getModel()); // Device정보
                system.put("carrierName", SdkSettings.getOperatorName(mContext)); // 통신사명
                system.put("locale", SdkSettings.getLocale(mContext)); // 로케일
            } catch (JSONException e) {
                e.printStackTrace();
            }
            param.put("system", system.toString());
            param.put("data", data.toString());

            // A "view" hit requires data to hold pageName, which fills pathname, pagename and
            // pagetitle alike.
            if ("view".equals(type)) {

                JSONObject pageInfo = new JSONObject();
                JSONObject currPage = new JSONObject();
                currPage.put("pathname", data.getString("pageName")); // 현재페이지명
                currPage.put("timestamp", System.currentTimeMillis()); // 현재페이지방문시간(Number)

                // The previous view's saved currPage becomes lastPage. An empty key, as on the
                // first view, gives an empty object.
                String lastPageStr = DataKeyUtil.getDBKey(mContext, "page_view_last");
                JSONObject lastPage = StringUtil.isEmpty(lastPageStr) ? new JSONObject() : new JSONObject(lastPageStr);

                pageInfo.put("currPage", currPage);
                pageInfo.put("lastPage", lastPage);
                pageInfo.put("pagename", data.getString("pageName")); // 사용자정의 페이지명
                pageInfo.put("pagetitle", data.getString("pageName"));
                pageInfo.put("hostname", "app://" + mContext.getPackageName()); // 패키지명
                if (!StringUtil.isEmpty(DataKeyUtil.getDBKey(mContext, "push_msg_id"))) {
                    pageInfo.put("inflowId", DataKeyUtil.getDBKey(mContext, "push_msg_id")); // 푸시메시지아이디
                }

                // Saved as soon as the parameters are built and before sending, so the next view
                // names this page as lastPage even if this hit fails.
                DataKeyUtil.setDBKey(mContext, "page_view_last", currPage.toString());

                param.put("pageInfo", pageInfo.toString());

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            param = null;
        }

        return param;
    }

    private boolean requiredResultProc(JSONObject result) {
        return false;
    }

    public void request(String type, JSONObject data, final APIManager.APICallback callback) {

        new AsyncTask<String, Object, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {

                try {
                    // The image name is appended directly to the server URL; the same string
                    // serves the licence check and the GET.
                    String trackerUrl = SdkSettings.getServerUrl(mContext) + SdkSettings.getImageName(mContext);

                    // mTasDB 에 저장된 이벤트를 읽는다.
                    Cursor saveParamCursor = mTasDB.queryEvents();
                    saveParamCursor.moveToFirst();

                    if (saveParamCursor.getCount() > 0) {
                        for (int i = 0; i < saveParamCursor.getCount(); i++) {
                            EventTAS event = new EventTAS(saveParamCursor);
                            saveParamCursor.moveToNext();
                        }
                    }
                    saveParamCursor.close();

                    // this request's own parameters, which its failure callback stores
                    final JSONObject param = getParam(type, data);

                    // The hit meets call()'s licence gate first; a refused hit is answered with
                    // the gate's code and neither sent nor kept.
                    try {
                        apiManager.checkLicense(trackerUrl);
                    } catch (APIException e) {
                        publishProgress(e.getCode(), new JSONObject().put("code", e.getCode()).put("msg", e.getMsg()));
                        return true;
                    }

                    // The server address plus the image name form the endpoint, not a relative
                    // ".m" path; the parameters go in its query, as TAS sends its hits.
                    apiManager.callGET(trackerUrl, apiManager.getUrl(param, ""), new APIManager.APICallback() {
                        @Override
                        public void response(String resultCode, JSONObject result) {
                            // Any non-"000" code stores the sent query in mTasDB keyed by event
                            // type, in the form TAS sends its stored hits again.
                            if ("000".equals(resultCode)) {
                                requiredResultProc(result);
                            } else {
                                // 전송에 실패한 파라미터를 저장한다.
                                EventTAS tas = new EventTAS();
                                // The event type is the key and the query built from the same
                                // param is the value, so a stored hit keeps this request's
                                // original ts.
                                tas.key = type;
                                tas.value = apiManager.getUrl(param, "");

                                mTasDB.insertEventTas(tas);
                            }
                            // Published for every code, so the caller hears both successes and
                            // failures, failures only after they are stored.
                            publishProgress(resultCode, result);
                        }
                    });


                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    // the caller hears of a hit that could not be sent
                    try {
                        // Code "910" covers any other exception in this method, such as a null
                        // data reaching data.toString() in getParam. String.valueOf turns a null
                        // message into "null".
                        publishProgress("910", new JSONObject().put("code", "910").put("msg", String.valueOf(e.getMessage())));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    return false;
                }
            }

            @Override
            protected void onProgressUpdate(Object... progress) {
                // Runs on the main thread. A null callback drops the answer, and progress[0] is
                // cast to the String code.
                if (callback != null) {
                    callback.response((String) progress[0], (JSONObject) progress[1]);
                }
            }
        }.execute();

    }
}
