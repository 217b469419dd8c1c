/*
 * Adds a JSON object slot to the status handler. The slot stays null unless a response parsed, so
 * check isSuccess() before reading it.
 */
package com.lorbelix.ec.krcommon.helper.server;

import org.json.JSONObject;

/**
 * 서버에 JSON Object를 요청하기 위한 응답 핸들러
 */
public abstract class JSONAPIResponseHandler extends HTTPResponseHandler {
    private JSONObject jsonObject;

    public void setJSONResult(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONResult() {
        return jsonObject;
    }

}
