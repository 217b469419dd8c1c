/*
 * Checks that sendMessage posts exactly one realtime push to a stub push server, queued under the
 * customer id set on the APMS SDK.
 */
package com.lorbelix.ec.krcommon.push;

import static com.lorbelix.kr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushpiaRealtimeApiCallTest {

    @Test
    public void sendMessageQueuesARealtimePushForTheLoggedInCustomer() throws Exception {
        try (PushServer push = new PushServer()) {
            push.start();
            Context context = SdkTestSupport.startSdk();
            APMS.getInstance(context).setCustId("cust-9");

            new PushpiaRealtimeApiCall().sendMessage(context);
            // sendMessage returns before the post completes, so the main looper is run until the
            // queue appears.
            waitFor(() -> push.queues.containsKey("cust-9"));

            List<JSONObject> queued = push.queues.get("cust-9");
            assertEquals(1, queued.size());
            // reqUid is the customer id followed by 13 digits, for example "cust-91234567890123".
            assertTrue(queued.get(0).getString("reqUid").matches("cust-9\\d{13}"));
            // The data field carries an empty "l" value.
            assertEquals("{\"l\":\"\"}", queued.get(0).getString("data"));
        }
    }
}
