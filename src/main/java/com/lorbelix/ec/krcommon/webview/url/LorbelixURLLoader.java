package com.lorbelix.ec.krcommon.webview.url;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.utils.WebUtils;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LorbelixURLLoader extends URLLoader {
	
	private final String TAG = "LorbelixURLLoader";

	/**
	 * Only an exact Y or N changes the tab bar, and any other value is ignored. A missing
	 * isLogined key or malformed JSON throws JSONException and is only logged.
	 */
	private void web2app_isLogined(ECBaseActivity ecBaseActivity, WebView view, String jsonQuery) {

		Log.d(TAG, "ECWebViewClient web2app_isLogined() " + jsonQuery);

		try {
			JSONObject jsonObject = new JSONObject(jsonQuery);
			String isLogined = jsonObject.getString("isLogined");
			if ("Y".equals(isLogined)) {
				ecBaseActivity.setBottomTabbarLogin();
			} else if ("N".equals(isLogined)) {
				ecBaseActivity.setBottomTabbarLogout();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			OLog.e("ECWebViewClient web2app_updateCartNumber() error : " + e.getMessage());
		}
	}

	/**
	 * Either key may be absent or JSON null and is then skipped. A non-integer number throws
	 * before actionBarNum is read.
	 */
	private void web2app_updateCartNumber(ECBaseActivity ecBaseActivity, WebView view, String jsonQuery) {
		
		OLog.d("ECWebViewClient web2app_updateCartNumber() " + jsonQuery);
		try {
			JSONObject jsonObject = new JSONObject(jsonQuery);
			if (!jsonObject.isNull("number")) {
				ecBaseActivity.setCartCount(jsonObject.getInt("number"));
			}
			if (!jsonObject.isNull("actionBarNum")) {
				ecBaseActivity.actionBarToogle(jsonObject.getInt("actionBarNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			OLog.d("ECWebViewClient web2app_updateCartNumber() error : " + e.getMessage());
		}		
	}

	private void web2app_getDeviceModelName(ECBaseActivity ecBaseActivity, WebView view, String jsonQuery) {

		// Replies by calling the page function webDeviceModelName with Build.MODEL as a
		// single-quoted string argument.
		WebUtils.loadSanitizedUrl(view, WebUtils.makeJSURL("webDeviceModelName(" + "'" + Build.MODEL + "'" + ")"));	
	}

	private void web2app_showPushSettingView(ECBaseActivity ecBaseActivity, WebView view, String jsonQuery)  {

		Log.d("ECWebViewClient", "web2app_showPushSettingView()");
		ecBaseActivity.showPushSettingView(true);
	}

	/**
	 * Applies the same two settings as web2app_updateCartNumber, but under the keys num and
	 * cartNumber and in the opposite order.
	 */
	private void web2app_actionBarToggle(ECBaseActivity ecBaseActivity, String jsonQuery)  {

		Log.d(TAG, "web2app_actionBarToggle(" + jsonQuery + ")");
		try {

			JSONObject jsonObject = new JSONObject(jsonQuery);
			// 액션바 노출/숨김
			if (!jsonObject.isNull("num")) {
				ecBaseActivity.actionBarToogle(jsonObject.getInt("num"));
			}

			if (!jsonObject.isNull("cartNumber")) {
				ecBaseActivity.setCartCount(jsonObject.getInt("cartNumber"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "web2app_actionBarToggle(" + jsonQuery + ") error : " + e.getMessage());
		}
	}

	private void web2app_excuteWebviewFunction(ECBaseActivity ecBaseActivity, WebView view, String jsonQuery) {

		// web 에서 함수 실행
		try {
			JSONObject jsonObject = new JSONObject(jsonQuery);
			// Calls the named page function with no arguments, so {"functionName":"reload"} runs
			// reload() in the page. A missing functionName throws, and nothing runs.
			WebUtils.loadSanitizedUrl(view, WebUtils.makeJSURL(jsonObject.getString("functionName") + "()"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void web2app_goToCnApp(ECBaseActivity ecBaseActivity, WebView view, String jsonQuery) {

		ecBaseActivity.goToCnApp();
	}
	
	private void web2app_setUID(Context context, ECBaseActivity ecBaseActivity, WebView view, String url, String jsonQuery) {

		Log.d("ECWebViewClient", "web2app_setUID() jsonquery:" + jsonQuery);
	}

	private void web2app(URLLoadingProblem problem) {
		
		Uri surl = Uri.parse(problem.getUrl());
		String scheme = surl.getScheme(); // lorbelix
		String action = surl.getAuthority(); // iamReady
		String jsonQuery = surl.getQuery(); // {"uid":"abcd1234"}

		// Action names are matched case-sensitively. An unknown action does nothing, yet resolve
		// still returns true, so the address is not passed on.
		if ( "iamReady".equals(action)) {

			// Acts only when a login result is pending. The flag is cleared before
			// app2web_call_getUID, so a later iamReady does not repeat the call.
			if (problem.getEcWebViewClient().isLoginResult()) {	
				// worksUID 가져오기 호출
				problem.getEcWebViewClient().setLoginResult(false);
				problem.getEcWebViewClient().app2web_call_getUID();
			}
		} else if ("isLogined".equals(action)) {
			web2app_isLogined(problem.getEcBaseActivity(), problem.getWebView(), jsonQuery);

		} else if ("updateCartNumber".equals(action)) {		
			web2app_updateCartNumber(problem.getEcBaseActivity(), problem.getWebView(), jsonQuery);

		} else if ("getDeviceModelName".equals(action)) {
			web2app_getDeviceModelName(problem.getEcBaseActivity(), problem.getWebView(), jsonQuery);

		} else if ("showPushSettingView".equals(action)) {
			web2app_showPushSettingView(problem.getEcBaseActivity(), problem.getWebView(), jsonQuery);

		} else if ("goToCnApp".equals(action)) {
			web2app_goToCnApp(problem.getEcBaseActivity(), problem.getWebView(), jsonQuery);

		} else if ("actionBar".equals(action)) {
			web2app_actionBarToggle(problem.getEcBaseActivity(), jsonQuery);

		} else if ("excuteWebviewFunction".equals(action)) {
			web2app_excuteWebviewFunction(problem.getEcBaseActivity(), problem.getWebView(), jsonQuery);
		}

	}
	
	@Override
	protected Boolean resolve(URLLoadingProblem problem) {
		
		if (problem.getUrl().startsWith("shillaiparkcn://")) {

			web2app(problem);

		} else if (problem.getUrl().startsWith("lorbelix://")) {

			web2app(problem);

		} else if (problem.getUrl().startsWith("shillaiparkcn://")) {

			web2app(problem);

		} else if (problem.getUrl().contains("lorbelix.external:")) {	
			// 예외 웹뷰
			String url = problem.getUrl().replace("lorbelix.external:", "");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			problem.getEcBaseActivity().startActivity(intent);

		} else {
			return null;
		}
		return true;
	}

}
