/*
 * Sends SDK requests to the API server through the shared Volley queue and reports results to an
 * APICallback as a code plus a JSON object holding "code" and "msg". call() checks the licence
 * flags, the network, its arguments and the device-certificate status, encrypts the JSON params
 * and posts them as form field "d". The Volley listeners pass the reply to proccessResult(), which
 * decrypts it, logs it, applies a 30-minute session window and checks the server code. A 901 there
 * starts a DeviceCert request and, on success, repeats the same call(). callGET() is a plainer GET
 * path without licence checks or encryption, and the singleton holds the Prefs, Logs and database
 * these methods share.
 */
package com.valtarel.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.common.security.Decryptor;
import com.valtarel.sdk.common.security.Encryptor;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APIManager
 *
 * Purposes :
 * - access API server
 *
 */
public class APIManager implements IAPMSConsts {
	
	// key used for deviceCert.m and for the outer envelope of every request
	private static final String DEFAULT_ENC_KEY = "<default-enc-key>";

	private static APIManager instance = null;
	private final Context mContext;
	private final Prefs prefs;
	/**
	 * A single Logs record shared by all calls: call() fills date, time, flag, api and param, and
	 * proccessResult() adds the result before writing it to the database.
	 */
	private final Logs logs;
	private final APMSDB apmsdb;
	private final QueueManager mQueueManager;
	private static int mnReCount = 0;
	/**
	 * Set by each call(), false only for collectLog.m, and read later in proccessResult() to
	 * decide whether the reply is logged.
	 */
	private Boolean mbApiState = false;	// for Log record
	private String authStatus;

	/**
	 * Returns the reply unchanged when it already parses as JSON or starts with "GIF" in any
	 * letter case. Otherwise it decrypts with the key chosen for the URL. A null result or any
	 * exception also yields the original text, which then fails JSON parsing in proccessResult()
	 * and is reported as 910.
	 */
	private String decrypt(String url, String resultStr) throws Exception{
		try{
			if(StringUtil.isJSONValid(resultStr) || resultStr.toUpperCase().startsWith("GIF")){
				 return resultStr;
			}
			String result = Decryptor.decrypt(resultStr, getEncKey(url));
			if(result==null) return resultStr;
			return result;

		}catch(Exception e){
			return resultStr;
		}
	}
	
	/**
	 * deviceCert.m payloads are encrypted directly with DEFAULT_ENC_KEY. Every other payload is
	 * first encrypted with the per-device key, wrapped as {"id": appUserId, "data": ciphertext},
	 * and then the wrapper is encrypted again with DEFAULT_ENC_KEY.
	 */
	private String encrypt(String url, String param) throws Exception{

		if(isDefaultEncKey(url)){
			return Encryptor.encrypt(param, DEFAULT_ENC_KEY);
		}else{
			JSONObject envelope = new JSONObject();

			String[] keys = new String[2];
			keys[0] = APMSUtil.getAppUserId(mContext);
			keys[1] = APMSUtil.getEncKey(mContext);

			// Both values come from an earlier deviceCert. A 901 thrown here goes to call()'s
			// catch and reaches the callback directly, without the re-certification that
			// proccessResult() performs for 901.
			if(StringUtil.isEmptyArr(keys))
				throw new APIException("901", "appUserId or encKey is null, have to call deviceCert before");

			envelope.put("id", keys[0]);
			envelope.put("data", Encryptor.encrypt(param, keys[1]));
			return Encryptor.encrypt(envelope.toString(), DEFAULT_ENC_KEY);
		}
				
	}
	
	/**
	 * Matches encrypt(): replies to deviceCert.m are decrypted with the default key, all others
	 * with the stored per-device key.
	 */
	private String getEncKey(String url){
		if(isDefaultEncKey(url)){
			return DEFAULT_ENC_KEY;
		}else{
			return APMSUtil.getEncKey(mContext);
		}
	}
	
	/**
	 * Creates the manager on first use and then reuses it, so the Context passed on that first
	 * call stays in mContext for later callers.
	 */
	public static APIManager getInstance(Context context) {
		if(instance == null)
			instance = new APIManager(context);
		return instance;
	}
	
	private APIManager(Context context) {
		this.mContext = context;
		this.prefs = new Prefs(context);
		this.logs = new Logs();
		this.apmsdb = APMSDB.getInstance(context);
		this.mQueueManager = QueueManager.getInstance();
	}

	private boolean isDefaultEncKey(String url) {
		// This is a substring match, so an absolute URL containing deviceCert.m also uses the
		// default key, while checkLicense() and call() compare the whole url with equals().
		if(url.indexOf("deviceCert.m")>-1){
			return true;
		}else{
			return false;
		}
	}

	private boolean isMultipart(String url){
		return false;
	}

	private boolean isHttps(String url){
		return false;
	}
	
	/**
	 * proccess result
	 * @param url
	 * @param result
	 * @param params
	 * @param callback
	 * @return
	 */
	private boolean proccessResult(String url, String result, final JSONObject params, final APICallback callback) {

		// Stays null unless the reply parsed, so the error path can reuse a parsed server reply
		// and keep its other fields while setting code and msg.
		JSONObject json = null;
		
		try {
			if(result == null || "".equals(result)) {
				throw new APIException("903", "not response");
			}
			CLog.d(" result:"+result);
			result = decrypt(url, result);

			CLog.d(" result decrypted String:"+result);

			// The log row is written only when the api_log_flag key is "Y".
			if(mbApiState){
				logs.result = result;
				if("Y".equals(DataKeyUtil.getDBKey(mContext,"api_log_flag")))
					apmsdb.insertLog(logs);
			}

			long curTime = System.currentTimeMillis();

			if(url.indexOf("deviceCert.m")<0) { // not exist -> deviceCert --> 세션 타임 체크

				// A stored value that parseLong cannot read throws NumberFormatException, which
				// the catch reports as code 910 with the exception's message.
				long prevTime = Long.parseLong(prefs.getString("pref_last_api_time"));
				long diffTime = curTime - prevTime;
				CLog.i(" diffTime:" + diffTime);

				// The limit is 1800000 ms, 30 minutes, since the last accepted reply. Example:
				// prevTime 1,000,000 and curTime 2,900,000 give 2,800,000 < 2,900,000, so 901 is
				// raised and re-certification follows.
				if ((prevTime + 1800000L) < curTime){
					throw new APIException("901", "expired session");
				}
			}

			// Refreshed before the server code is checked, so any reply that passes the session
			// check, a non-000 one included, restarts the 30-minute window.
			prefs.putString("pref_last_api_time", curTime+"");
			json = new JSONObject(result);
			String code = json.getString("code");
			String msg = json.getString("msg");
			// Any code other than 000 becomes an APIException, which the catch passes to the
			// callback unless it is 901.
			if(!"000".equals(code)) {
				throw new APIException(code, msg);
			}
			CLog.i("API:success");
			
			if(callback!= null) callback.response(code, json);
			
			return true;
		}
		catch (Exception e) {
			CLog.e(e.getMessage());
			// Default for failures that are not APIExceptions, such as a reply that is not JSON or
			// lacks code or msg. msg falls back to "unknown error" when the exception has none.
			String code = "910";
			String msg = "";

			// Code 901 from the server or the session check is not passed to the callback. A fresh
			// deviceCert runs, and on 000 the original call is sent again with the same params and
			// callback. If deviceCert fails, the callback gets the deviceCert response.
			if(e instanceof APIException && "901".equals(((APIException) e).getCode())) {
				// Only the success branch resets this to devicecert_complete. After a failed
				// deviceCert the status stays pending, so the next call() certifies again before
				// sending.
				APMSUtil.setDeviceCertStatus(mContext, "devicecert_pending");
				DeviceCert deviceCert = new DeviceCert(mContext);
				deviceCert.request(null, new APICallback() {
					@Override
					public void response(String code, JSONObject response) {
						try {
							if("000".equals(code)) {
								APMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");

								call(url, params, callback);  // 성공시, 재호출
							} else if(callback != null) {
								callback.response(code, response);
							}
						} catch (Exception e) {
							// Exceptions from the repeated call() are only logged here, so in that
							// case the callback is not reached.
							CLog.e(e.getMessage());
						}
					}
				});
				// Returns false without touching the callback; the outcome arrives later through
				// the deviceCert callback.
				return false;
			}else {
				if(e instanceof APIException) {
					code = ((APIException)e).getCode();
					msg = ((APIException)e).getMsg();				
				}
				else {
					msg = e.getMessage() != null ? e.getMessage() : "unknown error";
				}
			}
			
			if(json == null) {
				json = new JSONObject();				
			}
			try {
				json.put("code", code);
				json.put("msg", msg);
			} catch (JSONException e1) {}
			
			// The callback gets the same code as the JSON's "code" field. Neither Volley listener
			// uses proccessResult()'s boolean result.
			if(callback != null) callback.response(code, json);
			return false;
		}
	}

	/**
	 * Refuses a call while the SDK is locked or the licence is expired (907), while the app is
	 * denied (908), or while the licence is pending (906; deviceCert.m aside). call() and the
	 * legacy Tracking hits check here before anything is sent.
	 * @param url
	 */
	public void checkLicense(String url) throws APIException {
		if("Y".equals(APMSUtil.getSdkLockFlag(mContext))){
			throw new APIException("907", "SDK License Expired");
		}

		// App deny blocks every URL except exactly "setConfig.m", and only while noti_flag or
		// mkt_flag is "N".
		if("Y".equals(APMSUtil.getAppDenyFlag(mContext)) &&
				!url.equals("setConfig.m") &&
				("N".equals(DataKeyUtil.getDBKey(mContext, "noti_flag")) ||
						"N".equals(DataKeyUtil.getDBKey(mContext, "mkt_flag")) )){
			throw new APIException("908", "APP Deny");
		}

		if("E".equals(APMSUtil.getLicenseFlag(mContext))){
			throw new APIException("907", "SDK License Expired");
		}

		// A pending licence lets through only exactly "deviceCert.m", and only when
		// DateUtil.isDateAfter(license_yesterday, current value) holds; an exception counts as
		// false. On success the value from getNowDateMo() is stored for the next comparison.
		if("P".equals(APMSUtil.getLicenseFlag(mContext))) {
			String lastDate = DataKeyUtil.getDBKey(mContext, "license_yesterday");
			String yesterday = DateUtil.getNowDateMo();
			boolean validDate = false;
			try{ validDate = DateUtil.isDateAfter(lastDate, yesterday);	} catch(Exception e) {}

			if(!url.equals("deviceCert.m") || !validDate){
				throw new APIException("906", "SDK License Pending");
			}else{
				DataKeyUtil.setDBKey(mContext, "license_yesterday", yesterday);
			}

		}
	}

	/**
	 * call with params
	 * @param url
	 * @param params
	 * @param callback
	 */
	public synchronized void call(final String url, final JSONObject params, final APICallback callback) throws Exception{
		

		CLog.i("API:request="+url);
		try {

			// Licence failures throw 906, 907 or 908 before anything is logged or sent, and reach
			// the callback through the catch at the end.
			checkLicense(url);

			this.mbApiState = !url.equals("collectLog.m");

			if(mbApiState) {
				logs.date = DateUtil.getNowDateMo();
				logs.time = DateUtil.getNowTime();
				logs.logFlag = "A";
				// Drops the last two characters, e.g. "setConfig.m" becomes "setConfig".
				logs.api = url.substring(0, url.length() - 2);
				logs.param = params.toString();
			}

			// 1. test network connected
			if(!DeviceUtil.isWifiConnected(mContext) && !DeviceUtil.isMobileConnected(mContext)) {
				throw new APIException("902", "network not available");
			}

			// 2. validate url
			if("".equals(url)) {
				throw new APIException("904", "url is null");
			}

			// 3. validate params
			if(params == null || "".equals(params.toString())) {
				throw new APIException("905", "params are null");
			}
			
			CLog.d(" params(json) = " + params.toString());
			
			// 4. validate keys
			authStatus = APMSUtil.getDeviceCertStatus(mContext);
            CLog.d(" DeviceCert Status -> "+authStatus);
			// Every URL other than deviceCert.m and collectLog.m waits for a completed deviceCert.
			// This call returns without sending; on 000 the same call() is repeated, otherwise the
			// status becomes devicecert_fail and the callback gets deviceCert's response.
			if( ! ("devicecert_complete".equals(authStatus) || "deviceCert.m".equals(url) || "collectLog.m".equals(url)) ) {
				CLog.d(" DeviceCert Status -> "+authStatus);
				APMSUtil.setDeviceCertStatus(mContext, "devicecert_progress");
				DeviceCert deviceCert = new DeviceCert(mContext);
				deviceCert.request(null, new APICallback() {
					@Override
					public void response(String code, JSONObject response) {
						try {
							if("000".equals(code)) {
								APMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
								call(url, params, callback);  // 성공시, 재호출
							} else {
								APMSUtil.setDeviceCertStatus(mContext, "devicecert_fail");

								if(callback != null) callback.response(code, response);
							}
						} catch (Exception e) {
							CLog.e(e.getMessage());
						}
					}
				});
				return;
			}
			// 5. encrypt params
			String encryptedParam = encrypt(url, params.toString());

			CLog.d(" encryptedParam:"+encryptedParam);

			// 6. Request by Volley

			// URL
			String apiUrl;

			String serverUrl = APMSUtil.getServerUrl(mContext);

			if(url.startsWith("http")) {
				apiUrl = url;
				// absolute URL: sent without the encrypted params
				encryptedParam = "";
			}else{
				// Relative names are concatenated with no separator added, so the stored server
				// URL has to end with the path separator.
				apiUrl = serverUrl + url;
			}

			CLog.d(" SERVER_URL + url = " + apiUrl);

			// Copied into a final local so the anonymous request class can read it in getParams().
			final String postParam = encryptedParam;

			StringRequest request = new StringRequest(Request.Method.POST, apiUrl ,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// From here on, the callback is reached only through proccessResult().
					proccessResult(url, response, params, callback);
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// 에러 메시지
						JSONObject err = new JSONObject();
						err.put("code", "902");
						err.put("msg", getVolleyErrorMessage(error));
						// The built {"code":"902"} JSON passes decrypt() unchanged but still goes
						// through the session check. A network error after 30 idle minutes is
						// therefore reported as 901 and triggers re-certification instead of 902.
						proccessResult(url, err.toString(), params, callback);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Empty only for absolute URLs. Volley's default getParams() returns null, so
					// no form body is sent.
					if (TextUtils.isEmpty(postParam)) {
						return super.getParams();
					}

					// This local params shadows call()'s JSONObject parameter. The server receives
					// the encrypted payload as the single form field "d".
					Map<String, String> params = new HashMap<String, String>();
					params.put("d", postParam);

					CLog.d(" params(map):"+params.toString());

					return params;
				}
			};
			
			// timeout
			request.setRetryPolicy(new DefaultRetryPolicy(
					APMSUtil.getNetworkTimeout(mContext),
					APMSUtil.getNetworkRetryCount(mContext),
                    APMSUtil.getNetworkBackoffMultiplier(mContext)));
			request.setShouldCache(false);
			
			// Only enqueued here; the listeners run later, after call() has returned and released
			// its lock.
			mQueueManager.addRequestQueue(request);

		}catch (Exception e) {

			// Errors before enqueueing default to 902, and an APIException keeps its own code and
			// message. A JSONException from put below leaves call() to its caller.
			String code = "902";
			String msg = "";
			if(e instanceof APIException) code = ((APIException)e).getCode();
			if(e instanceof APIException) msg = ((APIException)e).getMsg();
			else {
				msg = e.getMessage();
			}

			JSONObject errorJson = new JSONObject();
			errorJson.put("code", code);
			errorJson.put("msg", msg);
			CLog.e(msg);
			
			if(callback != null) callback.response(code, errorJson);
		}
	}

	/**
	 * 
	 * @param url
	 * @param params
	 * @param callback
	 */
	public synchronized void callGET(final String url, final String params, final APICallback callback){
		
		// Unlike call(), skips the licence, device-certificate and encryption steps and never
		// parses the reply. Any successful response yields {"code":"000","msg":"Success"}, and any
		// Volley error yields 902 with the Volley message.
		CLog.i("API:request="+url);
		try {

			if(!DeviceUtil.isWifiConnected(mContext) && !DeviceUtil.isMobileConnected(mContext)) {
				throw new APIException("902", "network not available");
			}
			
			// 1. validate url
			if(url == null || "".equals(url)) {
				throw new APIException("904", "url is null");
			}
			
			// params is appended with no separator or encoding, e.g. url "/p" and params "?a=1"
			// give "/p?a=1".
			String apiUrl = url + params;
			
			CLog.d("SERVER_URL + Params = "+apiUrl);
			
			StringRequest request = new StringRequest(Request.Method.GET, apiUrl,
					response -> {
						CLog.i("API:success");
						JSONObject jsonRes = new JSONObject();
						try {
							
							// 성공 전문
							jsonRes.put("code", "000");
							jsonRes.put("msg", "Success");
							
							if(callback!= null) callback.response("000", jsonRes);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					},error -> {
						try {
							CLog.e("Call Fail");
							JSONObject err = new JSONObject();
							err.put("code", "902");
							err.put("msg", getVolleyErrorMessage(error));
							
							if(callback!= null) callback.response("902", err);
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}){};
			
			request.setShouldCache(false);
			// The shared tag lets these requests be cancelled as a group with
			// RequestQueue.cancelAll.
			request.setTag("APMS-Base-Msg-api");
			request.addMarker("APMS-Base-Msg-api");
			
			mQueueManager.addRequestQueue(request);
			
		}catch(Exception e) {

			String code = "902";
			String msg = "";
			if(e instanceof APIException) code = ((APIException)e).getCode();
			if(e instanceof APIException) msg = ((APIException)e).getMsg();
			else {
				msg = e.getMessage();
			}
			
			try {
				JSONObject errorJson = new JSONObject();
				errorJson.put("code", code);
				errorJson.put("msg", msg);
				CLog.e(msg);
				
				if(callback != null) callback.response(code, errorJson);
			}catch(JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		
	}	
	
	public APMSDB getApmsdb() {
		return apmsdb;
	}
	
	/**
	 * Callback for response data
	 *
	 */
	public interface APICallback {
		/**
		 * In the responses built in this class, code equals the "code" field of response.
		 */
		void response(String code, JSONObject response);
	}
		
	public Logs getLogs() {
		return logs;
	}

	public Prefs getPrefs() {
		return prefs;
	}
	
	/**
	 * get GET mehod request URL
	 * @param jo
	 * @param url
	 * @return
	 */
	public String getUrl(JSONObject jo, String url) {
		
		// Joins "key=value" pairs with "&" in jo.keys() order and URL-encodes only the values as
		// UTF-8, e.g. {"q":"a b"} with url "/s" gives "/s?q=a+b". An empty object yields url
		// followed by a bare "?", and a JSON or encoding error returns url with no query.
		StringBuilder sb = new StringBuilder();
		Iterator<?> keys = jo.keys();
		
		try {
			int i=1;
			while(keys.hasNext()) {
				String key = keys.next().toString();
				String value = jo.getString(key);
				value = URLEncoder.encode(value, "UTF-8");
				
				if(i==1) sb.append(key+"="+value); 
				else sb.append("&"+key+"="+value);
				i++;
			}
			
			CLog.i("params(GET) = " + sb.toString());
			
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
			return url;
		}
		
		return url + "?" + sb.toString();
		
	}
	
	public String getVolleyErrorMessage(VolleyError error) {
		// Prefers the HTTP status when a response arrived, e.g. "[http] status code(500)", then
		// the cause's toString(), then a fixed fallback text.
		return error.networkResponse!=null ?
				"[http] status code(" + error.networkResponse.statusCode + ")" :
				error.getCause()!=null ?
				"[volley] " + error.getCause().toString() : "[volley] undefined error";
	}
}
