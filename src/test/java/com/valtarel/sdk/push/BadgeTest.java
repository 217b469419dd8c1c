/*
 * Tests launcher and notification badges. Pushes go from the push server to the device through
 * deliver, and launcher counts are read back as the BADGE_COUNT_UPDATE broadcasts that Robolectric
 * records. Each APMS.Builder build replaces the badge settings, so a test changes settings partway
 * through by building again while it keeps calling the first APMS instance. Broadcasts and badge
 * actions are handled on the main looper, so each one is followed by idling the looper before
 * anything is counted.
 */
package com.valtarel.sdk.push;

import static com.valtarel.sdk.push.PushTestSupport.awaitNotification;
import static com.valtarel.sdk.push.PushTestSupport.deliver;
import static com.valtarel.sdk.push.PushTestSupport.message;
import static com.valtarel.sdk.push.PushTestSupport.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.BadgeConfig;
import com.valtarel.sdk.common.util.NotificationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PushServer;

/**
 * Badges: the launcher badge through APMS's badge calls and PushReceiver's badge actions, and the
 * notification badge of the channel, as BadgeConfig sets them.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    private PushServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
        context = PushTestSupport.start(new NotificationConfig.Builder());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Sends a text push addressed to this device's app user id and delivers it; callers then wait
     * for the notification by its title.
     */
    private void push(String title) throws Exception {
        server.send(APMSUtil.getAppUserId(context), message("T", title, "text"));
        deliver(server);
    }

    /**
     * Counts every launcher badge broadcast recorded since the test began, so the assertions
     * compare running totals.
     */
    private int launcherUpdates() {
        int count = 0;
        for (Intent broadcast : shadowOf((Application) context).getBroadcastIntents()) {
            count += "android.intent.action.BADGE_COUNT_UPDATE".equals(broadcast.getAction()) ? 1 : 0;
        }
        return count;
    }

    /**
     * Sends PushReceiver a badge action of the given type, then idles the main looper so the
     * receiver has handled it before the next count.
     */
    private void badgeAction(int type) {
        context.sendBroadcast(new Intent(context, PushReceiver.class).setAction("pushreceiver.badge.action").putExtra("pushreceiver.badge.type", type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherBadgeFollowsTheBadgeCallsAndClearRemovesTheNotifications() throws Exception {
        APMS apms = new APMS.Builder().setBadgeConfig(new BadgeConfig.Builder().setLauncherBadgeEnabled(true).create()).build(context);
        push("first");
        awaitNotification("first");
        assertEquals(0, launcherUpdates()); // counting pushes (auto update) is off

        apms.setLauncherBadgeValue(5);
        shadowOf(Looper.getMainLooper()).idle();
        // The last recorded broadcast is the update that was just sent.
        Intent update = shadowOf((Application) context).getBroadcastIntents().get(shadowOf((Application) context).getBroadcastIntents().size() - 1);
        assertEquals("com.lorbelix.kr.view.LauncherActivity", update.getStringExtra("badge_count_class_name"));
        // from API 26 launchers count the notifications themselves, so the SDK's count is 0
        assertEquals(0, update.getIntExtra("badge_count", -1));
        assertEquals(0, apms.getLauncherBadgeValue());

        // Building again turns auto update on; the two badge actions add two updates to the one
        // from setLauncherBadgeValue, which gives 3.
        new APMS.Builder().setBadgeConfig(new BadgeConfig.Builder().setLauncherBadgeAutoUpdateEnabled(true).create()).build(context);
        badgeAction(5);
        badgeAction(1);
        assertEquals(3, launcherUpdates());

        // Passing true also cancels the posted notifications, and the clear sends one more update,
        // which gives 4.
        apms.clearLauncherBadgeValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(4, launcherUpdates());

        // With the launcher badge off, setLauncherBadgeValue sends nothing, so the total stays at
        // 4.
        new APMS.Builder().setBadgeConfig(new BadgeConfig.Builder().setLauncherBadgeEnabled(false).create()).build(context);
        apms.setLauncherBadgeValue(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, launcherUpdates());
    }

    @Test
    public void notificationBadgeSettingGoesIntoTheChannel() throws Exception {
        new APMS.Builder().setBadgeConfig(new BadgeConfig.Builder().setNotificationBadgeEnabled(true).create()).build(context);
        push("first");
        awaitNotification("first");
        // Channel 0 is created for the first push, with badges on.
        assertTrue(notifications().getNotificationChannel("0").canShowBadge());

        // a changed setting replaces the channel under the next id
        new APMS.Builder().setBadgeConfig(new BadgeConfig.Builder().setNotificationBadgeEnabled(false).create()).build(context);
        push("second");
        // The second push lands on channel 1, and channel 0 is deleted.
        assertEquals("1", awaitNotification("second").getChannelId());
        assertFalse(notifications().getNotificationChannel("1").canShowBadge());
        assertNull(notifications().getNotificationChannel("0"));
    }
}
