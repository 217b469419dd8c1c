/*
 * Handles market and intent addresses and returns null for everything else. market addresses go
 * straight to a VIEW intent. intent addresses are parsed with Intent.parseUri and relaunched as a
 * plain VIEW intent on their data URI; those carrying scheme=kb-acp go to startWithKookminCard
 * instead. If the relaunch throws, the address is parsed again, and when no activity resolves it,
 * ECWebViewClient.searchPackage decides the result.
 */
package com.lorbelix.ec.krcommon.webview.url;

import android.content.Intent;
import android.net.Uri;

import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;
import com.lorbelix.ec.krcommon.webview.ECWebViewClient;

import java.net.URISyntaxException;

public class IntentURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem) {
		
		String url = problem.getUrl();
		ECBaseActivity ecBaseActivity = problem.getEcBaseActivity();
		ECWebViewClient ecWebViewClient = problem.getEcWebViewClient();
		
		// The test has no colon, so any address that starts with these letters takes this branch.
		if (url.startsWith("market")) {
			// Ex. "market://search?q=package:XXXXXX"
			ecBaseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} else if (url.startsWith("intent")) {

			Uri uri;
			Intent intent = null;

			// The test is > 0 rather than >= 0, which is harmless here: this branch only sees
			// addresses that begin with intent, so the marker can never sit at position 0.
			if (url.indexOf("scheme=kb-acp") > 0) {
				return startWithKookminCard(ecBaseActivity, url);
			} else {
				try {
					intent = getUriIntent(intent, url);

					// If parsing failed, getUriIntent returns the null passed in, and the
					// resulting NullPointerException lands in the catch below, as does a failing
					// startActivity.
					uri = Uri.parse(intent.getDataString());

					// The rebuilt intent keeps only the action and the data URI. The package,
					// component and extras parsed from the address are dropped.
					intent = new Intent(Intent.ACTION_VIEW, uri);
					ecBaseActivity.startActivity(intent);
				} catch (Exception e) {
					// Parses again because intent may already hold the rebuilt VIEW intent; the
					// fresh parse restores the package and extras for resolveActivity and
					// searchPackage.
					intent = getUriIntent(intent, url);

					// Returns false when parsing fails or when an activity does resolve the
					// intent.
					if (intent != null && ecBaseActivity.getPackageManager().resolveActivity(intent, 0) == null) { 
						return ecWebViewClient.searchPackage(intent);
					}
					return false;
				}
			}
			return true;
		}
		return null;
	}
	
	/**
	 * Returns the parsed intent, or the intent argument unchanged when the syntax is bad. Callers
	 * pass null, so null signals failure.
	 */
	private Intent getUriIntent(Intent intent, String uri) {
		try {
			intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			OLog.e("Browser, Bad URI " + uri + ":" + e.getMessage());
		}
		return intent;
	}
	
	/*
	 * start with Kookmin App & Market
	 */
	private boolean startWithKookminCard(ECBaseActivity ecBaseActivity, String url) {
		
		try {
			// srCode is null when the parameter is absent, and string concatenation then puts the
			// text null into the launch URI.
			String srCode = Uri.parse(url).getQueryParameter("srCode");

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("kb-acp://pay?srCode=" + srCode + "&amp;kb-acp://"));

			ecBaseActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				String pkg_temp = url.split(";")[2];
				String pkg = pkg_temp.split("=")[1];

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=" + pkg));

				ecBaseActivity.startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
				String pkg = "com.kbcard.kbkookmincard";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=" + pkg));

				ecBaseActivity.startActivity(intent);
			}
		}
		return true;
	}

}
