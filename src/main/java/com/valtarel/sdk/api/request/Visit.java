/*
 * Sends stored visit records to visit.m in one batch, plus an optional current visit, and deletes
 * the sent stored rows once the server answers "000". getParam reads the rows from APMSDB,
 * remembers their ids in mStrMaxIds and builds the payload. request sends it and, on success,
 * requiredResultProc deletes those ids. mStrMaxIds is shared between these steps, so a second
 * request on the same instance before the first reply replaces the ids that reply deletes.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Visit implements IAPMSConsts {

    private Context mContext;
    private APIManager apiManager;
    private APMSDB mDB;

    public Visit(Context context) {
        mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getApmsdb();
    }

    /**
     * Ids of the stored rows in the latest payload. getParam sets them and requiredResultProc
     * deletes them after a "000" reply.
     */
    String[] mStrMaxIds = null;

    private JSONObject getParam(String code) {
        JSONArray params = new JSONArray();
        JSONObject mParams = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            // sender_count is parsed with Integer.valueOf, so an empty or non-numeric value throws
            // NumberFormatException. That exception passes this JSONException catch and lands in
            // request's catch, so nothing is sent and the callback is not called.
            Cursor cursor = mDB.selectAllVisit(Integer.valueOf(DataKeyUtil.getDBKey(mContext, "sender_count")));
            cursor.moveToFirst();
            final int size = cursor.getCount();
            mStrMaxIds = new String[size];

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    com.valtarel.sdk.bean.Visit tasVisit = new com.valtarel.sdk.bean.Visit(cursor);
                    mStrMaxIds[i] = tasVisit.id;

                    param = new JSONObject();
                    param.put("vTime", tasVisit.time);
                    param.put("vCode", tasVisit.code);
                    params.put(param);
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // The current visit is added only for a non-empty code, stamped with
            // DateUtil.getNowDate(). It exists only in this payload and is not written to mDB
            // here. For example, two stored rows and code "A" send three entries, and only the two
            // stored ids are deleted on success.
            if (!StringUtil.isEmpty(code)) {
                param = new JSONObject();
                param.put("vTime", DateUtil.getNowDate());
                param.put("vCode", code);
                params.put(param);
            }

            mParams.put("sessionId", TasDatabase.getInstance(mContext).getValue(mContext, "session_id")); // 세션ID
            mParams.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParams;
    }

    /**
     * Always returns true, whatever the deletes do.
     */
    private boolean requiredResultProc(JSONObject result) {
        boolean isSuccess = true;

        if (!StringUtil.isEmptyArr(mStrMaxIds)) {
            for (int i = 0; i < mStrMaxIds.length; i++) {
                mDB.deleteVisit(mStrMaxIds[i]);
            }
        }

        return isSuccess;
    }

    public void request(String code, final APIManager.APICallback callback) {
        try {
            apiManager.call("visit.m", getParam(code), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject result) {
                    // Stored rows are deleted only for "000"; on any other code they stay in mDB
                    // and are read again by the next request.
                    if ("000".equals(resultCode)) {
                        requiredResultProc(result);
                    }

                    if (callback != null) {
                        callback.response(resultCode, result);
                    }
                }
            });
        } catch (Exception e) {
            // An exception from getParam or call is only printed, and the callback is not told.
            e.printStackTrace();
        }
    }
}
