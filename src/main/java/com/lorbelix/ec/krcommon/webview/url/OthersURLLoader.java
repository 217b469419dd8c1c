/*
 * Acts as a catch-all that never returns null. Except for about:blank and javascript addresses, it
 * hands the address to another app through a VIEW intent. If launching throws, it calls
 * ECWebViewClient.searchPackage with the scheme.
 */
package com.lorbelix.ec.krcommon.webview.url;

import android.content.Intent;
import android.net.Uri;

import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;
import com.lorbelix.ec.krcommon.webview.ECWebViewClient;

public class OthersURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem) {
		
		String url = problem.getUrl();
		ECBaseActivity ecBaseActivity = problem.getEcBaseActivity();
		ECWebViewClient ecWebViewClient = problem.getEcWebViewClient();
		
		// Skipped addresses still return true, so the chain ends here for them too.
		if (!url.startsWith("about:blank") && !url.startsWith("javascript")) {	
			Uri uri;

			try {
				uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ecBaseActivity.startActivity(intent);

			} catch (Exception e) {
				OLog.e("Exception not start with intent " + url + ":" + e.getMessage());
				ecWebViewClient.searchPackage(Uri.parse(url).getScheme());
			}
		}

		return true;
	}
}
