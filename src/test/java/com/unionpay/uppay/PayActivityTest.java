/*
 * Checks the two ways into PayActivity. UPPayAssistEx.startPay from a caller activity returns the
 * result as the activity result. An intent carrying the order in a uppay URI broadcasts the result
 * under the action the caller names. Backing out yields "cancel" either way.
 */
package com.unionpay.uppay;

import static com.unionpay.uppay.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.view.OrderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A payment started through UPPayAssistEx reaches PayActivity and its outcome returns. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Before
    public void setUp() {
        // Returns the payment engine to its starting state and makes background tasks run at once,
        // so each test starts alike.
        reset();
    }

    @Test
    public void startPayRunsPayActivityAndReturnsItsOutcome() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        assertEquals(0, UPPayAssistEx.startPay(caller, null, null, ORDER, "01"));
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        PayActivity pay = start(started);
        // Mode "01" is passed here and the test URL flag is on; the URI start below passes no mode
        // and the flag is off.
        assertTrue(pay.getPayModel().paaInfo.isUseTestUrl());
        assertTrue(screen(pay) instanceof OrderView);
        pay.onBackPressed();
        assertEquals("cancel", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void startPayAsksForTheInstallWhileThePluginIsDisabled() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // With PayActivity disabled, startPay returns -1; after installUPPayPlugin the same call
        // returns 0.
        caller.getPackageManager().setComponentEnabledSetting(new ComponentName(caller, PayActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertEquals(-1, UPPayAssistEx.startPay(caller, null, null, ORDER, "00"));
        UPPayAssistEx.installUPPayPlugin(caller);
        assertEquals(0, UPPayAssistEx.startPay(caller, null, null, ORDER, "00"));
    }

    @Test
    public void uriStartTakesTheOrderFromTheUriAndBroadcastsTheResult() {
        PayActivity pay = start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("reqId", 1).putExtra("uppayuri", "uppay://pay?" + ORDER)
                .putExtra("resultIntentAction", "shop.PAY_RESULT"));
        assertEquals("A1", pay.getPayModel().paaInfo.getOrderId());
        assertFalse(pay.getPayModel().paaInfo.isUseTestUrl());
        pay.onBackPressed();
        // With a resultIntentAction the outcome arrives as a broadcast of that action rather than
        // as the activity's result intent.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("shop.PAY_RESULT", broadcast.getAction());
        assertEquals("cancel", broadcast.getStringExtra("pay_result"));
    }
}
