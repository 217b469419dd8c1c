package com.valtarel.sdk.push;

import static com.valtarel.sdk.SdkTestSupport.awaitTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.NotificationConfig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.PushServer;

/**
 * Test support for push delivery: a certified device with the app's notification settings, the
 * host's part (installed permissions, FCM delivery, started services) and the posted notifications.
 */
public class PushTestSupport {

    /** Starts and certifies the SDK with the notification settings; quiet hours lie away from now. */
    public static Context start(NotificationConfig.Builder config) throws Exception {
        Context context = SdkTestSupport.startSdk();
        // declared normal permissions, which the installer grants
        shadowOf((Application) context).grantPermissions(Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE, Manifest.permission.POST_NOTIFICATIONS);
        // The config is built before certify runs.
        new APMS.Builder().setNotificationConfig(config.create()).build(context);
        SdkTestSupport.certify(context);
        // Quiet hours from 120 to 180 minutes ahead keep a push sent now outside them, as long as
        // a test runs for less than two hours.
        APMSUtil.setEtqStart(context, hhmm(120));
        APMSUtil.setEtqEnd(context, hhmm(180));
        return context;
    }

    /** The time of day the given minutes from now, as "HHmm". */
    public static String hhmm(int minutesFromNow) {
        // The 60000L makes the product a long; the result wraps past midnight, so 23:50 plus 30
        // minutes gives "0020".
        return new SimpleDateFormat("HHmm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    /** A console message: type T (text), H (html) or L (link), with its push fields. */
    public static JSONObject message(String type, String title, String text) throws Exception {
        // pushMsg and msgText carry the same text, and every message gets group code 1, "news".
        return new JSONObject().put("msgType", type).put("pushTitle", title).put("pushMsg", text)
                .put("msgText", text).put("msgGrpCd", "1").put("msgGrpNm", "news");
    }

    /** As the host does: hands each message FCM holds for the SDK's push token to the app's FCM service. */
    public static void deliver(PushServer server) throws Exception {
        // Messages are looked up by the token the SDK holds now, so a token change before delivery
        // changes which messages are found.
        List<RemoteMessage> messages = server.fcm.take(APMS.getInstance(RuntimeEnvironment.getApplication()).getPushToken());
        for (RemoteMessage message : messages) {
            // Each message gets a fresh service instance.
            Robolectric.setupService(FCMPushService.class).onMessageReceived(message);
        }
    }

    public static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Waits for the condition while the main looper runs, its clock going ahead too, for the
     * image loader delivers its images with a delay.
     */
    public static void awaitTicking(BooleanSupplier condition) throws Exception {
        awaitTrue(() -> {
            // Each round moves the paused main looper's clock ahead 50 ms, so delayed posts such
            // as loaded images run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The posted notification of the title, or null. */
    public static Notification posted(String title) {
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            // String.valueOf turns a missing title into "null", so the lookup does not throw on
            // it.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    /** Waits for the notification of the title. */
    public static Notification awaitNotification(String title) throws Exception {
        awaitTicking(() -> posted(title) != null);
        // Looks the notification up again after the wait, since the condition only returns a
        // boolean.
        return posted(title);
    }

    /** Declares the app's receiver in its package, as the app's manifest would. */
    public static void declareReceiver(Class<?> receiver) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(new ComponentName(context, receiver));
    }

    /** The next service the app asked to start. */
    public static Intent startedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** A PNG of one colour, as the push server hosts message images. */
    public static byte[] png(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
