/*
 * Registers the push SDK and a receiver for two Pushpia actions when the process starts, then
 * switches the shared root URLs to the build's test URL type.
 */
package com.lorbelix.kr;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.lorbelix.ec.krcommon.ECConstants;
import com.lorbelix.ec.krcommon.push.PushpiaApiCallBroadcastReceiver;
import com.lorbelix.kr.util.PushUtils;

public class MainApplication extends Application {
	BroadcastReceiver mReceiverPushInit = null;

	@Override
    public void onCreate() {
		super.onCreate();
		PushUtils.initializePMS(this);

		// PUSHPIA
		if (mReceiverPushInit == null) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.lorbelix.kr.PUSHPIA_DEVICE_CERT");
			mIntentFilter.addAction("com.lorbelix.kr.PUSHPIA_PUSH_INIT");
			// RECEIVER_NOT_EXPORTED limits delivery of these two actions to broadcasts sent from
			// this app; below API 33, which ignores the flag, the app's signature permission does.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiverPushInit = new PushpiaApiCallBroadcastReceiver(), mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiverPushInit = new PushpiaApiCallBroadcastReceiver(), mIntentFilter,
						getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}

		// Passes "QA" from BuildConfig, so the root URLs are switched on every start of this
		// build.
		ECConstants.changeRootUrls(BuildConfig.testUrlType);
    }

	@Override
	public void onTerminate() {
		super.onTerminate();

		// Unregisters only the receiver created in onCreate; the null check skips this if
		// registration never happened.
		if(mReceiverPushInit != null) unregisterReceiver(mReceiverPushInit);
	}
}
