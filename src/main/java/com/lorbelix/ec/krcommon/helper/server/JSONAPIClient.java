/*
 * Sends form-encoded POST or GET requests through the shared async client, parses each successful
 * body as a JSON object and reports it to a JSONAPIResponseHandler. On every path the handler's
 * status is set, the JSON result is set only when parsing works, and done() is called once from
 * the library callback. A body that is not a JSON object is reported as status -1, which
 * isSuccess() treats as failure.
 */
package com.lorbelix.ec.krcommon.helper.server;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에 JSON Object를 요청하는 클라이언트
 */
public class JSONAPIClient {
    private String tag = "JSONAPIClient";
    private AsyncHttpClient m_client;

    public JSONAPIClient(ClientSourceFactory source) {
        m_client = source.getAsyncHttpClient();
        // Sets the timeout on the shared client, so this 5 seconds replaces any earlier value,
        // including BitmapClient's 10 seconds, for every user of that client.
        m_client.setTimeout(5000);
    }

    public void post(String url, Map<String, String> params, final JSONAPIResponseHandler res) {
        RequestParams requestParams = new RequestParams(params);

        m_client.post(url, requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.d(tag, "post() onSuccess() " + statusCode);
                // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
                // Android.
                String dataString = new String(response);
                try {
                    JSONObject object = new JSONObject(dataString);
                    // The status is set only after parsing succeeds. On a parse error the catch
                    // sets -1 and leaves the handler's JSON result as it was.
                    res.setHTTPStatus(statusCode);
                    res.setJSONResult(object);
                } catch (JSONException e) {
                    res.setHTTPStatus(-1);
                    e.printStackTrace();
                }
                res.done();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                Log.d(tag, "post() onFailure() " + statusCode);
                res.setHTTPStatus(statusCode);
                res.done();
            }

        });
    }

    /**
     * Follows the same flow as post(), but the params go into the URL query string and the success
     * path logs the whole body.
     */
    public void get(String url, Map<String, String> params, final JSONAPIResponseHandler res) {
        RequestParams requestParams = new RequestParams(params);
        m_client.get(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                res.setHTTPStatus(statusCode);
                res.done();
                Log.d(tag, "get() onFailure() " + response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = new String(response);
                Log.d(tag, "get() onSuccess() " + responseString);

                try {
                    JSONObject object = new JSONObject(responseString);
                    res.setHTTPStatus(statusCode);
                    res.setJSONResult(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    res.setHTTPStatus(-1);
                }
                res.done();
            }
        });
    }
}
