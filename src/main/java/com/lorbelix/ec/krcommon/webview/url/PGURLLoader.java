/*
 * Launches payment apps for addresses whose scheme prefix is known, and returns null for all
 * others. vguardend, ispmobile, samsungpay and any payAppSchemes entry use startActivity, while
 * weixin uses startActivityForResult. On failure, each branch calls ECWebViewClient.searchPackage
 * with the address scheme and still returns true.
 */
package com.lorbelix.ec.krcommon.webview.url;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;
import com.lorbelix.ec.krcommon.webview.ECWebViewClient;

public class PGURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem)  {

		// Entries are matched as plain prefixes, so line matches any address starting with those
		// four letters. ispmobile here is never reached, because the first branch takes it.
		String[] payAppSchemes = {"ispmobile", "lotteappcard", "mpocket.online.ansimclick",

		"shinhan-sr-ansimclick", "hdcardappcardansimclick", "nhallonepayansimclick", "cloudpay",

		"citimobileapp", "kakaotalk", "payco", "smilepayapp",

		"supertoss", "naversearchthirdlogin", "line", "alipays"

		};

		String url = problem.getUrl();
		ECBaseActivity ecBaseActivity = problem.getEcBaseActivity();
		ECWebViewClient ecWebViewClient = problem.getEcWebViewClient();
		problem.getWebView();
		Uri uri = Uri.parse(url);
		OLog.d("PGURLLoader resolve() url:" + url);


		if (url.startsWith("vguardend")
				|| url.startsWith("ispmobile") // 국내 페이용 (ISP)
				|| url.startsWith("samsungpay") // Samsung Pay
				) {
			try {
				ecBaseActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				OLog.e("Browser, Bad URI " + url + ":" + e.getMessage());
				ecWebViewClient.searchPackage(Uri.parse(url).getScheme());
			}
		} else if (url.startsWith("weixin")) { // WeChatPay startup
			try {
				Log.d("PGURLLoader:weixin = ", url);
				// The result comes back to the activity's onActivityResult with request code 1.
				ecBaseActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 1);
			} catch (Exception e) {
				OLog.e("Exception not start with intent " + url + ":" + e.getMessage());
				ecWebViewClient.searchPackage(Uri.parse(url).getScheme());
			}
		} else {
			// count only records whether any prefix matched. Overlapping entries can push it above
			// 1 with the same effect.
			int count = 0;
			for (int index = 0; index < payAppSchemes.length; index++) {
				if (url.startsWith(payAppSchemes[index])) {
					count = count + 1;
				}
			}
			if (count > 0) {
				try {
					Log.d("PGURLLoader:eximbay = ", url);
					ecBaseActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (Exception e) {
					OLog.e("Exception not start with intent " + url + ":" + e.getMessage());
					ecWebViewClient.searchPackage(Uri.parse(url).getScheme());
				}

			} else {
				return null;
			}
		}

		return true;
	}

}
