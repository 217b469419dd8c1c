/*
 * Handles intent addresses that mention one of a fixed set of app markers. Each is relaunched as a
 * VIEW intent on its data URI, falling back to the store page of the intent's package. True is
 * returned once such an intent address is processed. Unparsable addresses, addresses without a
 * marker and marker addresses not starting with intent return null, so later loaders see them.
 */
package com.lorbelix.ec.krcommon.webview.url;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorbelix.ec.krcommon.webview.ECBaseActivity;

import java.net.URISyntaxException;

public class KMPIURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem) {
		
		String url = problem.getUrl();
		ECBaseActivity ecBaseActivity = problem.getEcBaseActivity();

		
		if (url != null) {
			// Each marker is a plain substring test anywhere in the address, not only in the
			// scheme.
			if (url.contains("cloudpay") 
					|| url.contains("hanaansim")
					|| url.contains("com.ahnlab.v3mobileplus")
					|| url.contains("citispayapp")
					|| url.contains("citicardapp")
					|| url.contains("smartpay")
					|| url.contains("mvaccine")
					|| url.contains("com.TouchEn.mVaccine.webs")
			) {
				try {
					Intent intent = null;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						Log.e("error ===>", ex.getMessage());
						return null;
					}
					if (url.startsWith("intent")) {
						try {
							Uri uri = Uri.parse(intent.getDataString());
							intent = new Intent(Intent.ACTION_VIEW, uri);
							ecBaseActivity.startActivity(intent);
						} catch (Exception e) {
							String pkgname = intent.getPackage();
							if (pkgname != null) {
								Uri uri = Uri.parse("market://details?id=" + pkgname);
								Intent pintent = new Intent(Intent.ACTION_VIEW, uri);
								ecBaseActivity.startActivity(pintent);
							}
						}
						return true;
					}

				} catch (ActivityNotFoundException e) {
					Log.e("error ===>", e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
