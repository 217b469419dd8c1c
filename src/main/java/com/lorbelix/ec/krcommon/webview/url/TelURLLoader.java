package com.lorbelix.ec.krcommon.webview.url;

import android.content.Intent;
import android.net.Uri;

public class TelURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem) {
		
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
		return true;
	}

}
