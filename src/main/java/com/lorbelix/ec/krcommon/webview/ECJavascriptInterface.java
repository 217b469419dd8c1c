package com.lorbelix.ec.krcommon.webview;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbelix.ec.krcommon.utils.WebUtils;

/**
 * 웹뷰에 addJavascriptInterface 로 등록되는 자바스크립트 인터페이스.
 */
public class ECJavascriptInterface {

	/**
	 * 자바 스크립트에서 부르는 객체 이름.
	 */
	public static final String JSCLASS = "Android";

	/**
	 * 콘텍스트
	 */
	private Context context;

	/**
	 * 이 객체가 addJavascriptInterface 되는 웹뷰
	 */
	private WebView webView;

	/**
	 * 자바 스크립트에 이벤트를 줄 리스너.
	 */
	private IJsListener jsListener;

	/**
	 * web view load 가 UI 쓰레드에서 실행되어야 해서 핸들러가 필요하다.
	 */
	Handler handler;

	/**
	 * @param context 콘텍스트
	 * @param webView 이 객체가 등록되는 웹뷰
	 * @param handler UI 쓰레드 핸들러
	 */
	public ECJavascriptInterface(Context context, WebView webView, Handler handler) {
		this.setContext(context);
		this.setWebView(webView);
		this.handler = handler;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public IJsListener getJsListener() {
		return jsListener;
	}

	public void setJsListener(IJsListener jsListener) {
		this.jsListener = jsListener;
	}

	/**
	 * 자바 콜 리스너. 자바스크립트의 이벤트를 잡도록 한다.
	 * 함수 원형은 위와 같지만, 사용은 아래처럼 한다.
	 * Android.javaCall('함수명', '인자');
	 * @param name
	 * @param arg
	 */
	@JavascriptInterface
	public void javaCall(String name, final String arg) {
		// Only this name is handled; other names are ignored without error.
		if("requestPushpiaLogin".equals(name)) {
			// Bridge calls arrive on a background thread, so the listener is run on the handler's
			// thread. jsListener must be set first or the posted task throws.
			handler.post(new Runnable() {
				@Override
				public void run() {
					jsListener.requestPushpiaLogin(arg);
				}
			});
		}
	}

	/**
	 * 자바스크립트 콜.
	 * 함수 원형은 위와 같지만, 사용은 아래처럼 한다.
	 * Android.javascriptCall('함수명', '인자');
	 * @param name 함수명
	 * @param args 인자
	 */
	@JavascriptInterface
	public void javascriptCall(String name, String... args) {
		// Accepts only dotted identifiers such as "app.cart.update", so the name cannot add code
		// to the built script.
		if(name == null || !name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			return;
		}
		int len = args == null ? 0 : args.length;
		final StringBuilder builder = new StringBuilder(WebUtils.JAVASCRIPT);

		// Builds for example "javascript:fn('a', 'b')"; every argument is passed as a
		// single-quoted string.
		if(len == 0) {
			builder.append(name + "()");
		} else if(len == 1) {
			builder.append(name + "('" + escapeJsString(args[0]) + "')");
		} else {
			for(int i = 0; i < len; i++) {
				if(i == 0) {
					builder.append(name + "('" + escapeJsString(args[i]) + "', '");
				} else if(i == len - 1) {
					builder.append(escapeJsString(args[i]) + "')");
				} else {
					builder.append(escapeJsString(args[i]) + "', '");
				}
			}
		}

		// Built on the bridge thread, then loaded on the handler's thread because WebView calls
		// need that thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				WebUtils.loadSanitizedUrl(webView, builder.toString());
			}
		});
	}

	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if(c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 자바 스크립트에 이벤트를 줄 인터페이스.
	 */
	public interface IJsListener {
		public void requestPushpiaLogin(String arg);
	}
}
