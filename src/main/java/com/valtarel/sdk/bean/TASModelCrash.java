/*
 * Error event model: appends t=err and a data JSON whose errType, errName and errDesc are always
 * empty strings to the base parameters. The data text goes into the query as is, without
 * Uri.encode.
 */
package com.valtarel.sdk.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TASModelCrash extends TASModel {
    private String getData() {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("errType", "");
            dataJson.put("errName", "");
            dataJson.put("errDesc", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    @Override
    public String makeParamString(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(super.makeParamString(context));
        builder.append(String.format("&t=%s", "err"));
        builder.append(String.format("&data=%s", getData()));
        return builder.toString();
    }
}
