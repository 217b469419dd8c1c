/*
 * Runs appProtectInit from a Main activity against a stub app-protection server and checks both
 * outcomes. When the server accepts the verify data, Main shows its body. When it refuses a
 * debuggable device, Main shows a dialog that cannot be cancelled and keeps the body hidden.
 */
package com.lorbelix.ec.krcommon;

import static com.lorbelix.kr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorbelix.kr.Main;
import com.lorbelix.kr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.AppProtectServer;

/** The integrity check as an ECBaseActivity runs it: Main, which reports the result. */
@RunWith(RobolectricTestRunner.class)
public class ECServerAPIsTest {

    /**
     * Starts the stub on a port of its own choosing (0), launches Main, hides its body and starts
     * the check. It then runs the main looper until the body shows or a dialog appears, and closes
     * the server once the answer is in.
     */
    private static Main checkIntegrity() throws Exception {
        try (AppProtectServer server = new AppProtectServer(0)) {
            server.start();
            Main main = Robolectric.buildActivity(Main.class, new Intent("com.lorbelix.kr.EC_MAIN")).setup().get();
            View body = main.findViewById(R.id.body);
            // hidden until the check answers: a good answer shows it, a refused one a dialog
            body.setVisibility(View.INVISIBLE);
            // The server URL uses the loopback address and the port that the stub picked.
            new ECServerAPIs().appProtectInit(main, "https://127.0.0.1:" + server.port(), "1");
            // waitFor throws after 15 seconds if neither outcome happens.
            waitFor(() -> body.getVisibility() == View.VISIBLE || ShadowDialog.getLatestDialog() != null);
            return main;
        }
    }

    @Test
    public void serverVerifiesTheDataBuiltFromItsTokenAndMainShowsItsBody() throws Exception {
        checkIntegrity();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverRefusesADebuggableDeviceAndMainBlocksWithItsMessage() throws Exception {
        // ro.debuggable is one of the fields AppProtect puts in the verify data, and with it set
        // to "1" the test expects a refusal carrying the message "debuggable device".
        ShadowSystemProperties.override("ro.debuggable", "1");
        Main main = checkIntegrity();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("debuggable device", shadowOf(dialog).getMessage());
        // Because the dialog cannot be cancelled, it cannot be dismissed to reach the hidden body.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.body).getVisibility());
    }
}
