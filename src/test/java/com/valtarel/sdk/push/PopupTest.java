/*
 * Checks the popups a delivered push can open. One test runs a push through FCM into the
 * configured DefaultDialog and checks its styling, image and button broadcast. The others build
 * PushPopupActivity directly from a hand-made extras bundle, covering the text layout and its
 * replacement by a newer push, the rich layout's JavaScript bridge, and the HTML layout's image
 * URL. The views helper walks the window's view tree, so the legacy popup's checks need no layout
 * ids.
 */
package com.valtarel.sdk.push;

import static com.valtarel.sdk.push.PushTestSupport.awaitTicking;
import static com.valtarel.sdk.push.PushTestSupport.deliver;
import static com.valtarel.sdk.push.PushTestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.DefaultDialog;
import com.valtarel.sdk.R;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.AssetConfig;
import com.valtarel.sdk.common.util.DefaultDialogConfig;
import com.valtarel.sdk.common.util.NotificationConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import stubs.PushServer;

/**
 * Popups of a push: DefaultDialog, the popup activity the app configures and DefaultDialogConfig
 * styles, and the legacy PushPopupActivity with APMS.setPopupSetting.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private PushServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
    }

    @After
    public void tearDown() {
        server.close();
        // The legacy test puts properties into AssetConfig's static field; clearing it here keeps
        // that popup display time from reaching later tests.
        ReflectionHelpers.setStaticField(AssetConfig.class, "properties", null);
    }

    /**
     * Collects every view of the type in depth-first pre-order, a parent before its children, so
     * get(0) is the first match in layout order; found is filled in place and also returned.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iteration and is
        // never cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Texts of every TextView in the popup's window, so the checks need not know which view holds
     * the title bar and which the message.
     */
    private static List<String> texts(ActivityController<PushPopupActivity> popup) {
        List<String> texts = new ArrayList<>();
        for (TextView text : views(popup.get().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Extras in the shape PushPopupActivity reads, with a fixed message id; the text goes under
     * both notiMsg and message.
     */
    private static Bundle push(String type, String title, String text) {
        Bundle push = new Bundle();
        push.putString("i", "1001");
        push.putString("t", type);
        push.putString("notiTitle", title);
        push.putString("notiMsg", text);
        push.putString("message", text);
        return push;
    }

    @Test
    public void defaultDialogShowsThePushAsTheConfigStylesIt() throws Exception {
        // Turns popups on and names DefaultDialog as the activity a popup push starts.
        context = PushTestSupport.start(new NotificationConfig.Builder().setShowPopupActivity(true, true).setPopupActivity(DefaultDialog.class));
        // The left button gets an empty text and the test later expects it GONE; the right button
        // gets a label and a click broadcast aimed at EventReceiver.
        new APMS.Builder().setDefaultDialogConfig(new DefaultDialogConfig.Builder().setTitleTextColor("#AA0000").setLeftButtonText("")
                .setRightButtonText("Open").setRightButtonClickListener("test.DIALOG_OPEN", EventReceiver.class).create()).build(context);
        server.images.put("sale.png", PushTestSupport.png(90, 45, 0x3366CC));
        // popupFlag Y asks for the popup; the image URL points at the 90 by 45 PNG the stub hosts.
        server.send(APMSUtil.getAppUserId(context), message("T", "Flash sale", "Two hours only").put("popupFlag", "Y")
                .put("notiImg", SdkTestSupport.SERVER_URL + "img/sale.png"));
        deliver(server);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        awaitTicking(() -> shadowOf((Application) context).peekNextStartedActivity() != null);

        Intent popup = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(DefaultDialog.class.getName(), popup.getComponent().getClassName());
        DefaultDialog dialog = Robolectric.buildActivity(DefaultDialog.class, popup).setup().get();
        TextView title = dialog.findViewById(R.id.dialog_textview_title);
        assertEquals("Flash sale", title.getText().toString());
        // "#AA0000" parsed as a colour gets full alpha, hence 0xFFAA0000.
        assertEquals(0xFFAA0000, title.getCurrentTextColor());
        assertEquals("Two hours only", ((TextView) dialog.findViewById(R.id.dialog_textview_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button_left).getVisibility());
        ImageView image = dialog.findViewById(R.id.dialog_imageView);
        // The image loader delivers with a delay, so the looper clock is advanced until a bitmap
        // drawable is set; its width 90 matches the hosted PNG.
        awaitTicking(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(90, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        Button open = dialog.findViewById(R.id.dialog_button_right);
        assertEquals("Open", open.getText().toString());
        // The click sends the configured action as an explicit broadcast to EventReceiver carrying
        // the push's title, and finishes the dialog.
        open.performClick();
        List<Intent> broadcasts = shadowOf((Application) context).getBroadcastIntents();
        Intent clicked = broadcasts.get(broadcasts.size() - 1);
        assertEquals("test.DIALOG_OPEN", clicked.getAction());
        assertEquals(EventReceiver.class.getName(), clicked.getComponent().getClassName());
        assertEquals("Flash sale", clicked.getStringExtra("notiTitle"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void legacyPopupShowsTheTitleBarAndTheTextAndItsButtonCloses() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder());
        // Legacy popup setting: title bar on with this text, which then shows among the window's
        // texts.
        APMS.getInstance(context).setPopupSetting(true, "Lorbelix news");
        // shown for a minute, as an app's apms.properties may set it
        Properties settings = new Properties();
        settings.setProperty("push_popup_showing_time", "60000");
        // Sets AssetConfig's static properties directly, as if read from the app's asset file;
        // tearDown clears them.
        ReflectionHelpers.setStaticField(AssetConfig.class, "properties", settings);
        ActivityController<PushPopupActivity> popup = Robolectric.buildActivity(PushPopupActivity.class,
                new Intent(context, PushPopupActivity.class).putExtras(push("T", "Sale", "<b>Half</b> price"))).setup();

        List<String> texts = texts(popup);
        assertTrue(texts.toString(), texts.contains("Lorbelix news"));
        // The bold tags are rendered away, so only the plain text Half price appears in a view.
        assertTrue(texts.toString(), texts.contains("Half price"));
        // a second push while it is open takes the first one's place
        popup.newIntent(new Intent(context, PushPopupActivity.class).putExtras(push("T", "Sale", "Last day")));
        texts = texts(popup);
        assertTrue(texts.toString(), texts.contains("Last day"));
        assertFalse(texts.toString(), texts.contains("Half price"));
        // The first button in tree order closes the popup.
        views(popup.get().getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        assertTrue(popup.get().isFinishing());
    }

    @Test
    public void richPopupReportsLinkClicksThroughItsBridge() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder());
        // queueMessage gives the message a server-side msgId without FCM delivery; the popup is
        // then built straight from extras carrying that id and the server's text.
        JSONObject sent = server.queueMessage(APMSUtil.getAppUserId(context), message("L", "Lookbook", "<a href=\"https://www.dutyfree.example/look\">look</a>"));
        Bundle push = push("L", "Lookbook", sent.getString("msgText"));
        push.putString("i", sent.getString("msgId"));
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, new Intent(context, PushPopupActivity.class).putExtras(push)).setup().get();

        WebView web = views(popup.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        // The rich layout loads the text together with a script that calls
        // window.pms.addRichClick, which only runs with JavaScript enabled.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("window.pms.addRichClick"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the link script calls the bridge when the link is clicked
        ((APMSWebViewBridge) shadowOf(web).getJavascriptInterface("pms")).addRichClick(sent.getString("msgId"), "1", "T");
        PushServer.Device device = server.devices.get(APMSUtil.getAppUserId(context));
        // The bridge reports the click and the read off the test thread, so the test polls until
        // the server holds one of each.
        SdkTestSupport.awaitTrue(() -> device.clicks.size() == 1 && device.reads.size() == 1);
        // The link sequence recorded is the second argument passed to addRichClick.
        assertEquals("1", device.clicks.get(0).getString("linkSeq"));
        assertEquals(sent.getString("msgId"), device.reads.get(0).getString("msgId"));
    }

    @Test
    public void htmlPopupShowsTheImageItsMarkupNames() throws Exception {
        context = PushTestSupport.start(new NotificationConfig.Builder());
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, new Intent(context, PushPopupActivity.class)
                .putExtras(push("H", "Banner", "<img src=\"https://www.dutyfree.example/banner.png\"/>"))).setup().get();

        WebView web = views(popup.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        // The HTML layout loads the img source itself as the page URL, not the markup around it.
        assertEquals("https://www.dutyfree.example/banner.png", shadowOf(web).getLastLoadedUrl());
    }
}
