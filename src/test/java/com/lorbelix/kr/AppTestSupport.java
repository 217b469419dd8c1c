package com.lorbelix.kr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorbelix.ec.krcommon.ECConstants;

import java.util.function.BooleanSupplier;

/** What the tests do in the host's place: the run's URL setting and waiting on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The run's setting: MainApplication points the app's root-URL fields at the QA hosts; these
     * point them at the shop's names, which stubs/hosts resolves to the stand-in.
     */
    public static void pointRootUrlsAtStandIn() {
        ECConstants.SHILLA_HOST = "dutyfree.example";
        ECConstants.SHILLA_API_ROOT = "www.dutyfree.example";
        ECConstants.SHILLA_DOMAIN = "www.dutyfree.example";
        ECConstants.SHILLA_DOMAIN_S = "www.dutyfree.example";
    }

    /** Runs the main looper until done holds; background replies are posted there. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
