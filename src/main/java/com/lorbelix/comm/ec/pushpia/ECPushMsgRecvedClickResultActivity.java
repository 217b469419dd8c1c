/*
 * Activity shown when a notification is tapped. It reads the message and sends a read
 * acknowledgement, and on success it opens the main screen for that message.
 */
package com.lorbelix.comm.ec.pushpia;

import android.os.Bundle;

import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.push.NotificationClickActivity;
import com.lorbelix.kr.util.PushUtils;

public class ECPushMsgRecvedClickResultActivity extends NotificationClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PushMsg pushMsg = getPushMsg();
        getAppLink();
        requestReadMsg(new ReadMsg.Callback() {
            @Override
            public void response(APIResult paramAPIResult) {
                if (paramAPIResult.isSuccess()) {
                    // The application context is used inside the callback, so the call does not
                    // depend on this activity's lifecycle.
                    PushUtils.goMain(ECPushMsgRecvedClickResultActivity.this.getApplicationContext(), pushMsg);
                }
            }
        });
    }
}
