package com.valtarel.sdk.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * If there is an another service which imports GCM or FCM module separately,
 * please extending {@link BasePushService}.
 */
public abstract class BasePushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind to this service.
		return null;
	}

	/**
	 * It will make a notification.
	 * 
	 * @see PushReceiver#onReceive(Context, Intent) 파라메터는 onReceive()에 받은
	 *      메시지를 그대로 삽입하면 된다.
	 * 
	 * @param context
	 * @param msgBundle
	 *            push message which is received from gcm or fcm
	 */
	public void forwardToReceiver(Context context, Bundle msgBundle) {
		// The explicit PushReceiver target and the FCM receive action send the bundle down the
		// same path as built-in FCM messages.
		Intent intent = new Intent(getApplicationContext(), PushReceiver.class);
		intent.setAction("com.google.android.fcm.intent.RECEIVE");
		intent.putExtras(msgBundle);
		context.sendBroadcast(intent);
	}

}
