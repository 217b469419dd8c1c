/*
 * Checks the two rich push services end to end. richPush sends a message with two hosted images
 * and a category, delivers it, and returns the service start intent PushReceiver asked for; the
 * test builds that service from it with Robolectric's ServiceController. Progress is read from the
 * posted notification's picture width, since the two images differ only in width. Badge types and
 * titles of the last broadcast show what the service reports on creation and destruction, and
 * thread counts show whether its request queue stops.
 */
package com.valtarel.sdk.push;

import static com.valtarel.sdk.push.PushTestSupport.awaitTicking;
import static com.valtarel.sdk.push.PushTestSupport.deliver;
import static com.valtarel.sdk.push.PushTestSupport.message;
import static com.valtarel.sdk.push.PushTestSupport.notifications;
import static com.valtarel.sdk.push.PushTestSupport.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.android.volley.NetworkDispatcher;
import com.valtarel.sdk.R;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.BitmapColorAnalyzer;
import com.valtarel.sdk.common.util.NotificationConfig;
import com.valtarel.sdk.db.APMSDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import stubs.PushServer;

/**
 * Rich pushes: PushReceiver hands category "A" to NotificationAnimatedService and "S" to
 * NotificationSlideService, which the host starts; they show the message's images in a
 * foreground notification until closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RichPushServiceTest {
    private PushServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
        // The images are 120 and 80 wide, so a picture's width tells which frame is shown.
        server.images.put("one.png", PushTestSupport.png(120, 60, 0x3366CC));
        server.images.put("two.png", PushTestSupport.png(80, 60, 0xFFCC00));
        context = PushTestSupport.start(new NotificationConfig.Builder()
                .setActivityToMoveWhenClick("test.PUSH_CLICK", ClickResultActivity.class));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Sends a rich push of the two images and returns the service start PushReceiver asked for. */
    private Intent richPush(String category, String title) throws Exception {
        JSONArray images = new JSONArray().put(SdkTestSupport.SERVER_URL + "img/one.png").put(SdkTestSupport.SERVER_URL + "img/two.png");
        // The image list is itself a JSON string inside the c object, which is also stored as a
        // string.
        JSONObject sent = message("T", title, "Look at these").put("category", category).put("style", "D").put("colorize", "Y")
                .put("ft", "250").put("c", new JSONObject().put("img", images.toString()).toString());
        server.send(APMSUtil.getAppUserId(context), sent);
        deliver(server);
        // peek leaves the started service queued for startedService to take.
        awaitTicking(() -> shadowOf((Application) context).peekNextStartedService() != null);
        return startedService();
    }

    private static int pictureWidth(Notification notification) {
        // 0 stands for no notification or no picture yet, so polling may begin before the service
        // has posted.
        Bitmap picture = notification == null ? null : notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        return picture == null ? 0 : picture.getWidth();
    }

    private Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf((Application) context).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    private int lastBadgeType() {
        // 0 when the last broadcast carries no badge type.
        return lastBroadcast().getIntExtra("pushreceiver.badge.type", 0);
    }

    @Test
    public void animatedPushPlaysItsFramesOnPauseAndCloses() throws Exception {
        Intent start = richPush("A", "Animated");
        assertEquals(NotificationAnimatedService.class.getName(), start.getComponent().getClassName());
        ServiceController<NotificationAnimatedService> service = Robolectric.buildService(NotificationAnimatedService.class, start).create();
        // Creating the service already broadcasts badge type 5, before any start command arrives.
        assertEquals(5, lastBadgeType()); // counts the push on the badge
        service.startCommand(0, 1);
        // The service posts under id 236, first with the 120-wide image.
        awaitTicking(() -> pictureWidth(shadowOf(notifications()).getNotification(236)) == 120);
        assertTrue(APMSDB.getInstance(context).isDuplicateMsg(start.getStringExtra("i")));

        // the expanded view takes its colours from the frame, as NotificationHelper's custom views do
        Notification notification = shadowOf(notifications()).getNotification(236);
        // The analyzer runs over the posted picture, giving the colours the expanded view is
        // expected to use.
        BitmapColorAnalyzer colours = new BitmapColorAnalyzer(context, notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        View expanded = notification.bigContentView.apply(context, new FrameLayout(context));
        assertEquals(colours.getPrimaryTextColor(), ((TextView) expanded.findViewById(R.id.notification_textview_title)).getCurrentTextColor());
        assertEquals(colours.getSecondaryTextColor(), ((TextView) expanded.findViewById(R.id.notification_textview_description)).getCurrentTextColor());
        assertEquals(colours.getBackgroundColor(), ((ColorDrawable) expanded.findViewById(R.id.notification_linearlayout_container).getBackground()).getColor());

        // pause/play runs the frames once through, the second image then back to the first,
        // once the service has loaded them (a frame not yet loaded is skipped)
        awaitTicking(() -> ((Map<?, ?>) ReflectionHelpers.getField(service.get(), "bitmapCache")).size() == 2);
        // The pause action keeps the start intent's extras, changing only the action.
        Intent pause = new Intent(start).setAction("NotificationAnimatedService.ACTION_PAUSE_OR_START");
        service.withIntent(pause).startCommand(0, 2);
        awaitTicking(() -> pictureWidth(shadowOf(notifications()).getNotification(236)) == 80);
        awaitTicking(() -> pictureWidth(shadowOf(notifications()).getNotification(236)) == 120);

        // The stop action makes the service stop itself; its destroy then leaves badge type 1 as
        // the last broadcast.
        service.withIntent(new Intent(start).setAction("NotificationAnimatedService.ACTION_STOP")).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(1, lastBadgeType());
    }

    @Test
    public void aSecondAnimatedPushEndsTheRunningOneWhichKeepsItsOwnPush() throws Exception {
        ServiceController<NotificationAnimatedService> service = Robolectric.buildService(NotificationAnimatedService.class,
                richPush("A", "Animated")).create().startCommand(0, 1);
        // A second push's start intent reaches the running service, which stops itself; the new
        // push's title is then broadcast.
        service.withIntent(richPush("A", "Animated again")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Animated again", lastBroadcast().getStringExtra("notiTitle"));
        service.destroy();
        assertEquals(1, lastBadgeType());
        // On destroy the first service broadcasts its own push, the first title, with badge type
        // 1.
        assertEquals("Animated", lastBroadcast().getStringExtra("notiTitle"));
    }

    @Test
    public void animatedServiceStartedWithoutAPushEndsAndStopsItsQueue() throws Exception {
        // Baseline count of live Volley dispatcher threads, taken before the service creates its
        // queue.
        long dispatchers = networkDispatchers();
        ServiceController<NotificationAnimatedService> service = Robolectric.buildService(NotificationAnimatedService.class,
                new Intent(context, NotificationAnimatedService.class)).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(1, lastBadgeType());
        // The count returns to the baseline once the service's request queue has stopped its
        // dispatchers.
        SdkTestSupport.awaitTrue(() -> networkDispatchers() == dispatchers);
    }

    private static long networkDispatchers() {
        // Counts live threads that are NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void slidePushShowsTheNextImageAndAClickEndsIt() throws Exception {
        Intent start = richPush("S", "Slides");
        assertEquals(NotificationSlideService.class.getName(), start.getComponent().getClassName());
        ServiceController<NotificationSlideService> service = Robolectric.buildService(NotificationSlideService.class, start).create().startCommand(0, 1);
        // The slide service posts under id 235, first with the 120-wide image.
        awaitTicking(() -> pictureWidth(shadowOf(notifications()).getNotification(235)) == 120);
        assertTrue(APMSDB.getInstance(context).isDuplicateMsg(start.getStringExtra("i")));

        // The next action moves on to the 80-wide image.
        service.withIntent(new Intent(start).setAction("NotificationSlideService.ACTION_NEXT")).startCommand(0, 2);
        awaitTicking(() -> pictureWidth(shadowOf(notifications()).getNotification(235)) == 80);

        // a click opens the click activity, which ends the slides
        Intent click = shadowOf(shadowOf(notifications()).getNotification(235).contentIntent).getSavedIntent();
        // The click intent marks the click as coming from a slide push, type S.
        assertEquals("S", click.getStringExtra("richPushType"));
        Robolectric.buildActivity(ClickResultActivity.class, click).setup();
        Intent stopped;
        Intent lastStopped = null;
        // Drains the stopped-service queue; its last entry must be the slide service.
        while ((stopped = shadowOf((Application) context).getNextStoppedService()) != null) {
            lastStopped = stopped;
        }
        assertEquals(NotificationSlideService.class.getName(), lastStopped.getComponent().getClassName());

        // a second slide push ends this one and goes PushReceiver's way again
        Intent second = richPush("S", "More slides");
        // The second push's start intent reaches the running service, which stops itself.
        service.withIntent(second).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("More slides", lastBroadcast().getStringExtra("notiTitle"));
        service.destroy();
    }
}
