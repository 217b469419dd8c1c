/*
 * Handles an incoming push notification. After the SDK base class has processed the intent, it
 * takes the parsed message and sends a read acknowledgement. Only when that request reports
 * success does it open the app's main screen for the message through PushUtils.goMain. On failure
 * nothing happens.
 */
package com.lorbelix.comm.ec.pushpia;

import android.content.Context;
import android.content.Intent;

import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.push.NotificationReceiver;
import com.lorbelix.kr.util.PushUtils;

public class ECPushMsgRecvedBroadcastReceiver extends NotificationReceiver {

    private static final String tag = ECPushMsgRecvedBroadcastReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
        CLog.d(tag, "KR onReceive()");
        // Held in a final local so the later callback sees this same message.
        final PushMsg pushMsg = getPushMsg();
        getAppLink();
        
        requestReadMsg(new ReadMsg.Callback() {

            @Override
            public void response(APIResult paramAPIResult) {
                if (paramAPIResult.isSuccess()) {
                    PushUtils.goMain(context, pushMsg);
                }
            }
        });
        
    }
}
