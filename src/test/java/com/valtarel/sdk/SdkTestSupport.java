package com.valtarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.db.TasDatabase;
import com.valtarel.sdk.push.mqtt.MqttBinder;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test support: starts the SDK as the app does, against the push-server stand-in, and waits for
 * callbacks while the main looper runs.
 */
public class SdkTestSupport {

    /**
     * Every test builds the SDK against this URL, and the push server tests compare the stored URL
     * with it.
     */
    public static final String SERVER_URL = "https://api.pushpia.com:444/";

    public static Context startSdk() throws Exception {
        // Must run before build(). Otherwise build() could hand back singletons tied to an earlier
        // test's application and database.
        dropSingletons();
        Context context = RuntimeEnvironment.getApplication();
        new APMS.Builder().setServerUrl(SERVER_URL).setServerAppKey("APPKEY1").setFirebaseSenderId("4711").build(context);
        return context;
    }

    /** Drops the SDK's singletons of an earlier test, whose app and database are gone. */
    public static void dropSingletons() throws Exception {
        // Each class is tried with each name. A class declares only some of these fields, and the
        // missing ones are skipped.
        for (Class<?> type : new Class<?>[]{APMS.class, APIManager.class, APMSDB.class, TAS.class, TasDatabase.class, MqttBinder.class}) {
            for (String name : new String[]{"instance", "instanceApms", "instanceTAS", "binder"}) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    // Static fields, so the target object is null.
                    field.set(null, null);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // The test fails once 20000 ms have passed without the condition holding.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short pause lets request threads make progress between runs of the looper.
            Thread.sleep(5);
        }
        // One more idle after the condition holds, so callbacks posted in the meantime run before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the reference is set. */
    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Null means "not yet", so a callback that sets null can never end the wait.
        awaitTrue(() -> result.get() != null);
        return result.get();
    }

    /** Certifies the device; then, as a licensed app, stores the licence as active. */
    public static JSONObject certify(Context context) throws Exception {
        // Waiting happens on the code. The body is therefore set first, so it is already in place
        // when the code arrives.
        AtomicReference<String> code = new AtomicReference<>();
        AtomicReference<JSONObject> body = new AtomicReference<>();
        new DeviceCert(context).request((c, json) -> {
            body.set(json);
            code.set(c);
        });
        await(code);
        // If the code differs, the reply body becomes the failure message.
        assertEquals(String.valueOf(body.get()), "000", code.get());
        // Set after the reply arrives, so it replaces whatever licence state the reply stored.
        APMSUtil.setLicenseFlag(context, "A");
        return body.get();
    }
}
