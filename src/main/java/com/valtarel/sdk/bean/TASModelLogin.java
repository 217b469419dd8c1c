/*
 * Login event: the constructor stores the user id for the base parameters, and makeParamString
 * adds t=evt and a data JSON holding only the name "login", appended without Uri.encode.
 */
package com.valtarel.sdk.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TASModelLogin extends TASModel {
    /**
     * A null or empty id drops userId from the query.
     */
    public TASModelLogin(String _userId) {
        super.setUserId(_userId);
    }

    private String getData() {
        JSONObject dataJson = new JSONObject();

        try {
            dataJson.put("name", "login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    @Override
    public String makeParamString(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(super.makeParamString(context));
        builder.append(String.format("&t=%s", "evt"));
        builder.append(String.format("&data=%s", getData()));
        return builder.toString();
    }
}
