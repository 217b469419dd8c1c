package com.lorbelix.kr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.karumi.dexter.Dexter;
import com.lorbelix.kr.util.PushUtils;
import com.valtarel.sdk.SdkTestSupport;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests do in the host's place: starting Main and waiting on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Main as Splash and PermitGuide start it. Its permission request is taken off the started
     * list, and Dexter's pending request dropped (its activity never runs here), so that the next
     * Main asks again as in a new process.
     */
    public static ActivityController<Main> startMain() {
        return startMain(new Intent("com.lorbelix.kr.EC_MAIN"));
    }

    public static ActivityController<Main> startMain(Intent intent) {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
        // Empties the whole started list, not just one entry, so a test's first
        // getNextStartedActivity sees its own intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Dexter's permission request
        }
        try {
            // Clears Dexter's private static "instance". If the field is renamed, this throws an
            // AssertionError.
            Field dexter = Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return main;
    }

    /** The push SDK as MainApplication starts it, without the singletons an earlier test left. */
    public static void restartPushSdk() throws Exception {
        SdkTestSupport.dropSingletons();
        PushUtils.initializePMS(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper for a second, for work that should not happen to have the chance. */
    public static void settle() {
        // The condition depends only on time, so the looper always runs for the full second.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until done holds; background replies are posted there. */
    public static void waitFor(BooleanSupplier done) {
        // Fails with "timed out" after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle() runs what is posted to the main looper. The 20 ms sleep lets background
            // threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
