/*
 * Fetches an image with an HTTP GET on the shared async client. It hands the decoded bitmap and
 * the status to a BitmapResponseHandler, then calls done(). On failure only the status is set, so
 * the handler's bitmap keeps whatever value it had before. done() runs from the library's callback
 * after get() has returned.
 */
package com.lorbelix.ec.krcommon.helper.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 이미지 로딩을 담당하는 클라이언트 객체
 */
public class BitmapClient {
    private final static String tag = "BitmapClient";

    private AsyncHttpClient m_client;

    public BitmapClient(ClientSourceFactory source) {
        m_client = source.getAsyncHttpClient();
        // The client is shared through ClientSourceFactory, so this 10-second timeout also applies
        // to other users such as JSONAPIClient, which sets 5 seconds; whichever constructor runs
        // last wins.
        m_client.setTimeout(10000);
    }

    public void get(String url, Map<String, String> params, final BitmapResponseHandler res) {
        RequestParams requestParams = new RequestParams(params);
        // The handler passes to onSuccess only responses whose content type matches one of these.
        String[] allowedTypes = new String[] {"application/pdf","image/png","image/jpeg"};
        m_client.get(url, requestParams, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                Log.d(tag, "get() onFailure() " + statusCode);
                res.setHTTPStatus(statusCode);
                res.done();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.d(tag, "get() onSuccess() " + statusCode);
                // decodeByteArray returns null for bytes that are not a decodable image, such as
                // an allowed PDF, so the handler can get a null bitmap while isSuccess() is true.
                Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                res.setHTTPStatus(statusCode);
                res.setBitmapResult(bitmap);
                res.done();
            }
        });
    }
}
