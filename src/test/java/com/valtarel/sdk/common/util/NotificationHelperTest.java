/*
 * Tests NotificationHelper's building blocks under Robolectric with native graphics, so
 * RemoteViews can be inflated and their colours read. Each test sets up the SDK through
 * APMS.Builder, APMSUtil or DataKeyUtil, then calls the helper directly with a Bundle made by
 * push. The tests cover the custom text layouts and their colours, and the base builder's sound,
 * group, template and click back stack. They also cover when a channel the user cannot edit is
 * recreated, and the contrast rule for the notification colour.
 */
package com.valtarel.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.R;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.push.ClickResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The branches NotificationHelper's styles rest on: the custom views and their colours, the base
 * builder's settings and the contrast rule of the notification colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationHelperTest {
    /**
     * The helper is a shared instance, and its behaviour follows stored settings, so each test
     * sets the settings it depends on.
     */
    private final NotificationHelper helper = NotificationHelper.getInstance();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = SdkTestSupport.startSdk();
    }

    /**
     * Builds the smallest push bundle the builders use; colorize Y enables colouring, and
     * notificationId 42 becomes the group key when grouping is off.
     */
    private static Bundle push(String text) {
        Bundle push = new Bundle();
        push.putString("i", "1001");
        push.putString("t", "T");
        push.putString("notiTitle", "Title");
        push.putString("notiMsg", text);
        push.putString("colorize", "Y");
        push.putInt("notificationId", 42);
        return push;
    }

    /**
     * Inflates the RemoteViews into a real view tree under a throwaway parent, so that text,
     * visibility and backgrounds can be checked.
     */
    private View apply(android.widget.RemoteViews views) {
        return views.apply(context, new FrameLayout(context));
    }

    @Test
    public void customViewsExpandOnlyTextTooLongForOneLineAndTakeTheirColoursFromTheColour() throws Exception {
        new APMS.Builder().setNotificationConfig(new NotificationConfig.Builder().setColor("#3366CC").create()).build(context);
        // Text that fits on one line keeps only the collapsed layout: there is no big content
        // view, and the expand icon is hidden.
        Notification shortText = helper.buildCustomTextNotification(context, push("Half price"), null, false, false).build();
        assertEquals(R.layout.notification_collapsed_v31, shortText.contentView.getLayoutId());
        assertNull(shortText.bigContentView);
        View collapsed = apply(shortText.contentView);
        assertEquals(View.GONE, collapsed.findViewById(R.id.notification_imageview_expand).getVisibility());
        // the colour's swatch decides: white text on the colour itself
        assertEquals(Color.WHITE, ((TextView) collapsed.findViewById(R.id.notification_textview_title)).getCurrentTextColor());
        // The container's background is the configured colour with full alpha.
        assertEquals(0xFF3366CC, ((ColorDrawable) collapsed.findViewById(R.id.notification_linearlayout_container).getBackground()).getColor());

        // Text too long for one line switches to the big-text expanded layout, and the expand icon
        // is shown in both views.
        String text = "Everything in the spring collection is half price until Sunday, in every store and online, "
                + "and members take another ten percent off at the counter when they show the app";
        Notification longText = helper.buildCustomTextNotification(context, push(text), null, false, false).build();
        assertEquals(R.layout.notification_bigtext_expanded_v31, longText.bigContentView.getLayoutId());
        View expanded = apply(longText.bigContentView);
        assertEquals(text, ((TextView) expanded.findViewById(R.id.notification_textview_description)).getText().toString());
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.notification_imageview_expand).getVisibility());
        assertEquals(View.VISIBLE, apply(longText.contentView).findViewById(R.id.notification_imageview_expand).getVisibility());
    }

    @Test
    public void baseBuilderFollowsTheRingGroupExpandAndBackStackSettings() throws Exception {
        new APMS.Builder().setNotificationConfig(new NotificationConfig.Builder().setRing(false).setGroupable(false).setExpandable(false)
                .setActivityToMoveWhenClickWithBackStack("test.PUSH_CLICK", ClickResultActivity.class).create()).build(context);
        // The click activity is registered with the shadow package manager so that the back stack
        // can be built for it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName(context, ClickResultActivity.class));
        Notification notification = helper.buildCompactTextNotification(context, push("Half price"), false, false).build();

        // With ring off, the notification has no sound.
        assertNull(notification.sound);
        // With grouping off, each notification gets its own group, keyed by its notificationId of
        // 42.
        assertEquals("42", notification.getGroup());
        // With expand off, no style template is set in the extras.
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // The saved intents are the whole back stack, and the last one is the activity that opens,
        // carrying the configured action.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(ClickResultActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        assertEquals("test.PUSH_CLICK", stack[stack.length - 1].getAction());
    }

    @Test
    public void aChannelTheUserCannotEditIsRecreatedOnlyWhenItsSoundNoLongerMatches() {
        // With user edits disallowed, a call with ring N from channel 0 returns an id that a
        // second call keeps. Switching ring to Y returns a new id, and switching back to N changes
        // the id again.
        APMSUtil.setCanModifyNotificationChannelByUser(context, false);
        DataKeyUtil.setDBKey(context, "ring_flag", "N");
        String silent = helper.ensureNotificationChannel(context, "0");
        assertEquals(silent, helper.ensureNotificationChannel(context, silent));
        DataKeyUtil.setDBKey(context, "ring_flag", "Y");
        String ringing = helper.ensureNotificationChannel(context, silent);
        assertNotEquals(silent, ringing);
        DataKeyUtil.setDBKey(context, "ring_flag", "N");
        assertNotEquals(ringing, helper.ensureNotificationChannel(context, ringing));
    }

    @Test
    public void notificationColourNeedsContrastWithBothLightAndDark() {
        // With false, yellow lacks contrast and falls back to transparent, while true returns
        // yellow as it was set; a mid blue passes even with false.
        APMSUtil.setNotiBackColor(context, 0xFFFFFF00);
        assertEquals(Color.TRANSPARENT, helper.getNotificationColor(context, false));
        assertEquals(0xFFFFFF00, helper.getNotificationColor(context, true));
        APMSUtil.setNotiBackColor(context, 0xFF3366CC);
        assertEquals(0xFF3366CC, helper.getNotificationColor(context, false));
    }
}
