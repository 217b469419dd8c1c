/*
 * Custom named event: a Builder collects an event name, category, key-value data, value, tags and
 * user id, and makeParamString appends t=evt with the URL-encoded JSON from getData to the base
 * query string. Only build(eventName) can set the name, so every instance gets one passed in,
 * though it may be null or empty.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TASModelCustom extends TASModel {
    private String eventName;
    private String category;
    private Map<String, String> data;
    private String value;
    private List<String> tags;

    private TASModelCustom(Builder builder) {
        super.setUserId(builder.userId);
        this.eventName = builder.eventName;
        this.category = builder.category;
        this.data = builder.data;
        this.value = builder.value;
        this.tags = builder.tags;
    }

    /**
     * Optional parts are added only when non-empty. An empty eventName throws a JSONException that
     * the catch below only logs, so the payload is then "{}". Example: name "share" with data
     * {via: "mail"} gives {"name":"share","custom":{"via":"mail"}}.
     */
    private String getData() {
        JSONObject dataJson = new JSONObject();

        try {
            if (TextUtils.isEmpty(eventName))
                throw new JSONException("eventName cannot be null");

            dataJson.put("name", eventName);
            if (!TextUtils.isEmpty(category))
                dataJson.put("category", category);
            // The map goes in as a nested JSON object under "custom".
            if (data != null && data.size() > 0)
                dataJson.put("custom", new JSONObject(data));
            if (!TextUtils.isEmpty(value))
                dataJson.put("value", value);
            if (tags != null && tags.size() > 0)
                dataJson.put("tags", new JSONArray(tags));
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
        builder.append(String.format("&data=%s", Uri.encode(getData())));
        return builder.toString();
    }

    public static class Builder {
        private String userId;
        private String eventName;
        private String category;
        private Map<String, String> data;
        private String value;
        private List<String> tags;

        public Builder() {

        }

        /**
         * Private so the event name can only come from build().
         */
        private Builder setEventName(String _eventName) {
            this.eventName = _eventName;
            return this;
        }

        /**
         * Sets the name and creates the event; the model takes the builder's data map and tags
         * list by reference.
         */
        public TASModelCustom build(String _eventName) {
            setEventName(_eventName);
            return new TASModelCustom(this);
        }

        public Builder setCategory(String _category) {
            this.category = _category;
            return this;
        }

        public Builder setData(Map<String, String> _data) {
            this.data = _data;
            return this;
        }

        public Builder setTags(List<String> _tags) {
            this.tags = _tags;
            return this;
        }

        public Builder setUserId(String _userId) {
            this.userId = _userId;
            return this;
        }

        public Builder setValue(String _value) {
            this.value = _value;
            return this;
        }
    }
}
