/*
 * Starts device certification with the push service whenever a broadcast arrives whose action text
 * contains the certification marker; each match builds a fresh caller object.
 */
package com.lorbelix.ec.krcommon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushpiaApiCallBroadcastReceiver extends BroadcastReceiver {
	private final String tag = PushpiaApiCallBroadcastReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().contains("com.lorbelix.kr.PUSHPIA_DEVICE_CERT")) {
			new PushpiaApiCallKr().deviceCert(context);
		}
	}
}
