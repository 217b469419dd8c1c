/*
 * Runs a two-step app integrity check with the AppProtect library over the loopj AsyncHttpClient
 * and reports the result to the calling activity. AppProtectAsyncTask passes a context, a base URL
 * and an option string to appProtectInit from a background thread. The init POST returns a token,
 * and its success callback builds verify data from that token, the option and the Wi-Fi MAC
 * address, posts it, and passes the parsed reply to ECBaseActivity.onVerifyChecked. A failed
 * request at either step also calls onVerifyChecked, with true and "SocketTimeout".
 */
package com.lorbelix.ec.krcommon;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.lang.ref.WeakReference;

import net.melvivio.ap.AppProtect;

public class ECServerAPIs {

    /**
     * Holds the task's three inputs; as a non-static inner class, it can only be created through
     * an ECServerAPIs instance.
     */
    public class AppProtectAsyncTaskVO {
        public Context context;
        public String url;
        public String option;
    }

    /**
     * Also a non-static inner class, so it is created as new ECServerAPIs().new
     * AppProtectAsyncTask().
     */
    public class AppProtectAsyncTask extends AsyncTask<AppProtectAsyncTaskVO, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(AppProtectAsyncTaskVO... params) {
            // Only the first element of params is read. client.post only queues the request, so
            // this returns 0 before any reply arrives, and the result comes later through the
            // callbacks.
            appProtectInit(params[0].context, params[0].url, params[0].option);
            return 0L;
        }
        @Override
        protected void onPostExecute(Long result) { }


        @Override
        protected void onProgressUpdate(Integer... values) { }

        @Override
        protected void onCancelled(Long aLong) {
            super.onCancelled(aLong);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    // Two-step app integrity check: fetch an init token, then post the verify data built from it
    public void appProtectInit(final Context context, String url, final String optionVal) {
        final String dInitUrl = url + "/mobileprotect/apinit?isAppConnect=Y";
        final String dVerifyUrl = url + "/mobileprotect/apverify?isAppConnect=Y";


        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // 80 and 443 are the ports the client uses for http and https URLs.
            final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setEnableRedirects(true);
            // loopj timeouts are in milliseconds, so each request gets five seconds.
            client.setTimeout(5000);
            client.setSSLSocketFactory(sf);

            RequestParams params = new RequestParams();
            params.put("data", "A");
            params.put("aplib", "7");

            client.post(dInitUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String initResponse = new String(response);

                    OLog.d("ECServerAPIs, appProtectInit() init:"+ initResponse.trim());

                    // An empty body ends the flow with only a log line, and onVerifyChecked is not
                    // called in this case.
                    if (initResponse.isEmpty()) {
                        OLog.d("ECServerAPIs, init response empty !!! ");
                    } else {
                        // Trims whitespace and strips every double quote, so a body of "abc" in
                        // quotes followed by a newline gives the token abc.
                        String token = initResponse.trim().replaceAll("[\"]", "");

                        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                        String mac_addr = wifiInfo.getMacAddress();
                        // getMacAddress can return null, so an empty string is passed to the
                        // library instead.
                        if (mac_addr == null) mac_addr = "";

                        AppProtect.setContext(context);
                        AppProtect.setUseEncryptServerPattern(true);
                        String dRequestVerifyData = AppProtect.getInstance().getApVerifyData(token, optionVal, "", "", mac_addr, AppProtect.HashAlgorithm.HASH_MD5);

                        try {
                            RequestParams params = new RequestParams();
                            params.put("data", dRequestVerifyData);

                            // Reuses the same client, so the verify request keeps the five-second
                            // timeout and the redirect setting.
                            client.post(dVerifyUrl, params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                    String ver_data = new String(response);
                                    OLog.d("ECServerAPIs, appProtectInit() verify:" +ver_data);
                                    ver_data = ver_data.trim();
                                    ver_data = ver_data.replace("\"", "");

                                    // Splits on "::" into a code and an optional message.
                                    // "VSN::bad" reports false with message bad. Any other code,
                                    // including the empty one from an empty reply, reports true.
                                    String[] verify_result = ver_data.split("::");

                                    String resultCode = "";
                                    String resultMsg = "";

                                    if (verify_result.length > 0) {
                                        resultCode = verify_result[0];
                                        if (1 < verify_result.length) {
                                            resultMsg = verify_result[1];
                                        } else {
                                            resultMsg = "";
                                        }

                                        WeakReference<Activity> ctx = new WeakReference<>((Activity) context);
                                        try {
                                            // The result reaches the activity only if context is
                                            // an ECBaseActivity; a failed cast here, or a null
                                            // from get(), is caught and logged, and then no result
                                            // is delivered.
                                            ECBaseActivity act = (ECBaseActivity) ctx.get();
                                            if(resultCode.equals("VSN")){
                                                act.onVerifyChecked(false, resultMsg);
                                            }else{
                                                act.onVerifyChecked(true, resultMsg);
                                            }
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                        }

                                        return;
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    WeakReference<Activity> ctx = new WeakReference<>((Activity) context);
                                    try {
                                        ECBaseActivity act = (ECBaseActivity) ctx.get();
                                        act.onVerifyChecked(true, "SocketTimeout");
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    OLog.d("ECServerAPIs, appProtectInit() /mobileprotect/apinit onFailure() response"+error.getMessage());
                    WeakReference<Activity> ctx = new WeakReference<>((Activity) context);
                    try {
                        ECBaseActivity act = (ECBaseActivity) ctx.get();
                        act.onVerifyChecked(true, "SocketTimeout");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
        }
    }
}
