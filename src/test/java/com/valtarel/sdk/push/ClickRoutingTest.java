/*
 * Drives a posted push notification's click down both routes and checks that each ends in a read
 * report. With a click activity configured, the content intent starts that activity, whose
 * onCreate asks for the read. With only a click listener, the click reaches the registered click
 * receiver. Each test starts a fresh stub server, delivers one message through FCM and waits for
 * its notification, then compares the activity's or receiver's result with the reads the server
 * recorded for the device.
 */
package com.valtarel.sdk.push;

import static com.valtarel.sdk.SdkTestSupport.await;
import static com.valtarel.sdk.push.PushTestSupport.awaitNotification;
import static com.valtarel.sdk.push.PushTestSupport.deliver;
import static com.valtarel.sdk.push.PushTestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.NotificationConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.PushServer;

/**
 * A click on a posted push: to the app's click activity, or through PushReceiver to the app's
 * click receiver; either reports the message as read.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickRoutingTest {
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
        // The read holders are static and outlive a test, so they are cleared here; a result left
        // from an earlier test would otherwise satisfy await at once.
        ClickResultActivity.read.set(null);
        ClickReceiver.read.set(null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Sends one text message to this device's user id, hands whatever FCM holds for the token to
     * the app's service, and waits until the notification titled Coupon is posted.
     */
    private Notification push(Context context) throws Exception {
        server.send(APMSUtil.getAppUserId(context), message("T", "Coupon", "10% off"));
        deliver(server);
        return awaitNotification("Coupon");
    }

    /**
     * Read reports the stub server recorded for this device, in arrival order.
     */
    private List<JSONObject> reads(Context context) {
        return server.devices.get(APMSUtil.getAppUserId(context)).reads;
    }

    @Test
    public void clickOpensTheClickActivityWhichReportsTheRead() throws Exception {
        Context context = PushTestSupport.start(new NotificationConfig.Builder()
                .setActivityToMoveWhenClick("test.PUSH_CLICK", ClickResultActivity.class));
        // a later config that names no click activity keeps the one set before
        new APMS.Builder().setNotificationConfig(new NotificationConfig.Builder().setRing(false).create()).build(context);
        Notification notification = push(context);

        notification.contentIntent.send();
        // The content intent started the configured activity; building the activity from that very
        // intent runs its onCreate with the message id under "i", which is what the read report
        // sends.
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        Robolectric.buildActivity(ClickResultActivity.class, started).setup();
        assertTrue(await(ClickResultActivity.read).isSuccess());
        // The server's first read carries the same msgId the click intent held.
        assertEquals(started.getStringExtra("i"), reads(context).get(0).getString("msgId"));
        List<Intent> broadcasts = shadowOf((Application) context).getBroadcastIntents();
        // After the read, the last broadcast sent carries badge type 2.
        assertEquals(2, broadcasts.get(broadcasts.size() - 1).getIntExtra("pushreceiver.badge.type", 0));
    }

    @Test
    public void clickWithoutActivityGoesToTheClickReceiverWhichReportsTheRead() throws Exception {
        Context context = PushTestSupport.start(new NotificationConfig.Builder()
                .setClickListener("test.PUSH_CLICKED", ClickReceiver.class));
        PushTestSupport.declareReceiver(ClickReceiver.class);
        // Declared as a manifest would and also registered at runtime for the listener action, so
        // the click broadcast has an instance whose onReceive asks for the read.
        context.registerReceiver(new ClickReceiver(), new IntentFilter("test.PUSH_CLICKED"), Context.RECEIVER_NOT_EXPORTED);
        Notification notification = push(context);

        // Before any click, the dismissal intent already carries badge type 1.
        assertEquals(1, shadowOf(notification.deleteIntent).getSavedIntent().getIntExtra("pushreceiver.badge.type", 0));
        notification.contentIntent.send();
        assertTrue(await(ClickReceiver.read).isSuccess());
        // The one click yields exactly one read on the server.
        assertEquals(1, reads(context).size());
    }
}
