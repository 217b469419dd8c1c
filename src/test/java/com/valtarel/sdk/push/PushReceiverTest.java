/*
 * Follows a push from the stub server through FCMPushService into PushReceiver and onto the
 * notification shade. send hands a message to FCM and delivers it at once; postedAfter then idles
 * the main looper so the receiver's work finishes, and returns how many notifications are posted
 * in total. Tests compare those totals before and after messages that must be dropped. They cover
 * the notification's layout and click intent, the big picture and event broadcast, quiet hours,
 * the checks that drop a message, fallbacks for a host lacking manifest parts, and token refresh.
 */
package com.valtarel.sdk.push;

import static com.valtarel.sdk.SdkTestSupport.await;
import static com.valtarel.sdk.push.PushTestSupport.awaitNotification;
import static com.valtarel.sdk.push.PushTestSupport.declareReceiver;
import static com.valtarel.sdk.push.PushTestSupport.deliver;
import static com.valtarel.sdk.push.PushTestSupport.hhmm;
import static com.valtarel.sdk.push.PushTestSupport.message;
import static com.valtarel.sdk.push.PushTestSupport.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.api.request.SetConfig;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.NotificationConfig;
import com.valtarel.sdk.db.APMSDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.PushServer;

/**
 * A push from the server reaching the device: FCM receipt, PushReceiver's checks, the posted
 * notification and what goes with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private PushServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the server's copy of the message, which carries the msgId the tests check against.
     */
    private JSONObject send(JSONObject message) throws Exception {
        JSONObject sent = server.send(APMSUtil.getAppUserId(context), message);
        deliver(server);
        return sent;
    }

    /** Delivers the message and lets PushReceiver finish with it. */
    private int postedAfter(JSONObject message) throws Exception {
        send(message);
        shadowOf(Looper.getMainLooper()).idle();
        // A total over all posted notifications, not just the ones this message added.
        return shadowOf(notifications()).size();
    }

    @Test
    public void fcmMessageBecomesABigTextNotificationToTheClickActivity() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder()
                .setActivityToMoveWhenClick("test.PUSH_CLICK", ClickResultActivity.class));
        JSONObject sent = send(message("T", "Sale today", "Everything half price"));
        Notification notification = awaitNotification("Sale today");

        assertEquals("Sale today", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Everything half price", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("0", notification.getChannelId());
        assertEquals(APMSUtil.getNotiIcon(context), notification.getSmallIcon().getResId());
        // The content intent is explicit for the configured activity, with its action and the
        // msgId under "i".
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ClickResultActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("test.PUSH_CLICK", click.getAction());
        assertEquals(sent.getString("msgId"), click.getStringExtra("i"));
        // Posting also records the msgId, which the duplicate check consults on a later delivery.
        assertTrue(APMSDB.getInstance(context).isDuplicateMsg(sent.getString("msgId")));
    }

    @Test
    public void imagePushBecomesABigPictureAndTheEventGoesToTheAppsReceiver() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder().setEventListener("test.PUSH_EVENT", EventReceiver.class));
        declareReceiver(EventReceiver.class);
        // Two hosted PNGs of different widths, 120 and 40, tell the big picture apart from the
        // cached thumbnail.
        server.images.put("sale.png", PushTestSupport.png(120, 60, 0x3366CC));
        server.images.put("thumb.png", PushTestSupport.png(40, 40, 0xCC3333));
        JSONObject sent = send(message("T", "New arrivals", "Spring collection")
                .put("notiImg", SdkTestSupport.SERVER_URL + "img/sale.png").put("thumbnail", SdkTestSupport.SERVER_URL + "img/thumb.png"));
        Notification notification = awaitNotification("New arrivals");

        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(120, picture.getWidth());
        // With a picture, the message text is expected in the summary line.
        assertEquals("Spring collection", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(40, APMSUtil.getCachedThumbnail(context).getWidth());
        // no click activity: a click goes to PushReceiver as badge action 2
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(2, click.getIntExtra("pushreceiver.badge.type", 0));
        Intent event = null;
        // Keeps the last broadcast with the event action; if none was sent, event stays null and
        // the next line fails.
        for (Intent broadcast : shadowOf((Application) context).getBroadcastIntents()) {
            event = "test.PUSH_EVENT".equals(broadcast.getAction()) ? broadcast : event;
        }
        assertEquals(EventReceiver.class.getName(), event.getComponent().getClassName());
        assertEquals(sent.getString("msgId"), event.getStringExtra("i"));
    }

    @Test
    public void messageInsideQuietHoursPostsNothing() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder());
        AtomicReference<String> code = new AtomicReference<>();
        // A window from 30 minutes ago to 30 minutes ahead holds now; at 14:00 start is "1330" and
        // end "1430", split below into hour 13, minute 30 and hour 14, minute 30.
        String start = hhmm(-30);
        String end = hhmm(30);
        new SetConfig(context).request(true, true, false, Integer.parseInt(start.substring(0, 2)), Integer.parseInt(start.substring(2)),
                Integer.parseInt(end.substring(0, 2)), Integer.parseInt(end.substring(2)), (c, json) -> code.set(c));
        // Waits for the request's callback with code "000" so the quiet hours are set before any
        // message is sent.
        assertEquals("000", await(code));

        assertEquals(0, postedAfter(message("T", "Night sale", "Quiet please")));
        // Moving the window to 60 to 90 minutes ahead puts now outside it, so the next message
        // posts.
        APMSUtil.setEtqStart(context, hhmm(60));
        APMSUtil.setEtqEnd(context, hhmm(90));
        assertEquals(1, postedAfter(message("T", "Morning sale", "Wake up")));
    }

    @Test
    public void notiFlagInterceptorDuplicatesAndBrokenMessagesPostNothing() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder());
        // With noti_flag N the message adds nothing; the flag goes back to Y for the checks that
        // follow.
        DataKeyUtil.setDBKey(context, "noti_flag", "N");
        assertEquals(0, postedAfter(message("T", "Off", "notifications are off")));
        DataKeyUtil.setDBKey(context, "noti_flag", "Y");

        JSONObject sent = send(message("T", "Once", "only once"));
        awaitNotification("Once");
        Bundle again = new Bundle();
        again.putString("from", "4711");
        again.putString("i", sent.getString("msgId"));
        again.putString("notiTitle", "Once");
        again.putString("notiMsg", "only once");
        again.putString("t", "T");
        // Redelivers the msgId that was already posted, under a different sender value.
        Robolectric.setupService(FCMPushService.class).onMessageReceived(new RemoteMessage(again));
        again.putString("from", "999");
        again.putString("i", "77");
        // A fresh msgId with yet another sender value; after both, the total is still only the
        // Once notification.
        Robolectric.setupService(FCMPushService.class).onMessageReceived(new RemoteMessage(again));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).size());

        // a message without a title asks the private push to start again
        APMS.getInstance(context).setPrivateEnabled(true);
        // Private push is enabled through the API and its stored flag alike before a message with
        // an empty title is sent.
        DataKeyUtil.setDBKey(context, "private_flag", "Y");
        assertEquals(1, postedAfter(message("T", "", "no title")));
        // The last broadcast sent asks the private push to force-start.
        Intent restart = shadowOf((Application) context).getBroadcastIntents().get(shadowOf((Application) context).getBroadcastIntents().size() - 1);
        assertEquals("MQTT.FORCE_START", restart.getAction());

        new APMS.Builder().setNotificationConfig(new NotificationConfig.Builder()
                .setInterceptor("test.INTERCEPT", VetoInterceptor.class).create()).build(context);
        // The interceptor is declared as the app's manifest would; its message adds nothing, so
        // the total stays at one.
        declareReceiver(VetoInterceptor.class);
        assertEquals(1, postedAfter(message("T", "Hidden", "the interceptor says no")));
    }

    @Test
    public void aHostMissingManifestPartsStillGetsItsNotifications() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder());
        // an interceptor stored and declared, whose class cannot be loaded, asks nothing
        DataKeyUtil.setDBKey(context, "notificationInterceptorReceiver", "com.lorbelix.kr.GoneInterceptor");
        // Stored and declared, yet the class cannot be loaded; the message below still posts.
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(new ComponentName(context.getPackageName(), "com.lorbelix.kr.GoneInterceptor"));
        assertEquals(1, postedAfter(message("T", "Shown", "nothing to intercept")));

        // no small icon set, no meta-data and no launcher activity: the app's own icon
        DataKeyUtil.setDBKey(context, "APMS_SET_ICON", "");
        // Removing the meta-data and the launcher activity leaves only the application's own icon
        // as the small icon.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        shadowOf(context.getPackageManager()).removeActivity(new ComponentName(context.getPackageName(), "com.lorbelix.kr.view.LauncherActivity"));
        send(message("T", "Plain host", "no settings"));
        Notification notification = awaitNotification("Plain host");
        assertEquals(context.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertEquals("no settings", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newTokenIsStored() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder());
        Robolectric.setupService(FCMPushService.class).onNewToken("token-2");
        // The token FCM hands to onNewToken becomes the SDK's push token.
        assertEquals("token-2", APMS.getInstance(context).getPushToken());
    }
}
