/*
 * Opens sms: addresses via VIEW and tel: addresses via DIAL, which shows the number without
 * placing the call. Other addresses return null. A missing handler app is logged, and true is
 * still returned.
 */
package com.lorbelix.ec.krcommon.webview.url;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lorbelix.ec.krcommon.utils.OLog;

public class TelURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem) {
		
		try {
			if (problem.getUrl().startsWith("sms:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(problem.getUrl()));
				problem.getEcBaseActivity().startActivity(intent);
			}
			else if (problem.getUrl().startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(problem.getUrl()));
				problem.getEcBaseActivity().startActivity(intent);
			} else {
				return null;
			}
		} catch (ActivityNotFoundException e) {
			OLog.e("intent not found exception " + problem.getUrl() + ":" + e.getMessage());
		}
		return true;
	}

}
