package com.lorbelix.ec.krcommon.webview.url;

import android.content.Intent;
import android.net.Uri;

import com.lorbelix.ec.krcommon.utils.OLog;
import com.unionpay.UPPayAssistEx;

import java.net.URISyntaxException;

public class UPMPURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem) {
		
		if (problem.getUrl().startsWith("app://upmp")) {

			Intent intent = null;

			try {

				intent = Intent.parseUri(problem.getUrl(), Intent.URI_INTENT_SCHEME);
			} catch (URISyntaxException ex) {
				OLog.e("Browser , Bad URI " + problem.getUrl() + ":" + ex.getMessage());
				// Bad syntax ends the chain with false rather than passing the address on.
				return false;
			}
			final Uri data = intent.getData();
			// 商户证书号或者序列号
			String mno = data.getQueryParameter("m_cert_no");
			// 订单将要送往的银联卡卡号的后四位
			String cno = data.getQueryParameter("cno");
			// 交易流水号
			String tn = data.getQueryParameter("tn");
			// A return code of -1 starts the plugin install, and true is returned either way.
			int code = UPPayAssistEx.startPay(problem.getEcBaseActivity(), null, null, tn, "01");
			if (code == -1) {
				UPPayAssistEx.installUPPayPlugin(problem.getContext());
			}
		} else {
			return null;
		}
		return true;
	}

}
