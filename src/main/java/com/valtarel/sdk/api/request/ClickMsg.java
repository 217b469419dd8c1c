package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.common.util.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 메시지 클릭 api class
 */
public class ClickMsg extends BaseRequest {

    public ClickMsg(Context context) {
        super(context);
    }


    /**
     *
     * @brief 응답값 처리
     * @param response 응답 객체
     * @return 항상 true
     */
    private boolean requiredResultProc(JSONObject response) {
        //nothing
        return true;
    }


    /**
     *
     * @brief 메시지 클릭 api 호출
     */
    public void request(JSONArray logs, final APIManager.APICallback callback) {
        try {
            apiManager.call("clickMsg.m", getParam(logs),
                    new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject response) {
                            if ("000".equals(code)) {
                                requiredResultProc(response);
                            }
                            if (callback != null)
                                callback.response(code, response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * @brief 클릭 목록으로 파라미터 생성
     * @param logs 클릭 목록
     * @return JSONObject
     */
    public JSONObject getParam(JSONArray logs) {
        // Returns null if the put fails, and that null is sent as the request body.
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("clicks", logs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return param;
    }

    /**
     *
     * @brief 결과를 APIResult 형태의 Callback으로 전달
     * @param logs 클릭 목록
     * @param callback 응답 callback
     */
    public void request(final JSONArray logs, final Callback callback) {
        // Adapts the raw code and JSON reply into one APIResult; a null callback is logged and the
        // reply is dropped.
        request(logs, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject response) {
                if (callback == null) {
                    CLog.w("callback is null");
                    return;
                }
                callback.response(new APIResult(code, parseResponseMsg(response), response));
            }
        });
    }

    /**
     *
     * @brief Callback
     */
    public interface Callback {

        /**
         *
         * @brief 응답 전달
         * @param result 응답 결과
         */
        void response(APIResult result);
    }

}
