/*
 * Base for the request classes: the constructor takes the shared APIManager for the context and
 * keeps its preferences and database, and parseResponseMsg pulls the "msg" text out of a response.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.db.APMSDB;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api 요청 공통 class
 **/
public class BaseRequest implements IAPMSConsts{

    public Context mContext;
    public APIManager apiManager;
    public Prefs mPrefs;
    public APMSDB mDB;

    /**
     * 생성자
     * @param context 문맥
     */
    public BaseRequest(Context context) {
        this.mContext = context;
        this.apiManager = APIManager.getInstance(mContext);
        this.mPrefs = apiManager.getPrefs();
        this.mDB = apiManager.getApmsdb();
    }

    /**
     * 결과 받은 JSON Object로부터 Message String 반환
     */
    protected String parseResponseMsg(JSONObject response) {
        try {
            if (response != null)
                return response.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for a null response or one without a string "msg", so callers always get a
        // non-null string.
        return "";
    }
}
