/*
 * Checks how the card engine's start treats an order. Missing fields end in an error dialog and a
 * "fail" result. Cards in the SD reader switch to the SD path with its own field check. An amount
 * at or over the engine's limit disables the next step. A saved card the engine does not know is
 * dropped, and an upgrade answer opens its URL and fails.
 */
package com.unionpay.uppay.task;

import static com.unionpay.uppay.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.engine.PayEngine;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.view.PasswordView;
import com.unionpay.uppay.view.OrderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The card engine's start, its parameter checks, SD probe, saved card and amount limit. */
@RunWith(RobolectricTestRunner.class)
public class InitCardEngineTaskTest {
    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void anOrderMissingFieldsEndsInTheErrorDialogAndFails() {
        PayActivity pay = start("type=Purchase&orderId=A1");
        // The order has only type and orderId, so the parameter check fails.
        assertEquals(UiConstants.INVALID_PARAMS_MSG, dialogMessage());
        click(pay, UiConstants.LEFT_BUTTON_TEXT);
        assertTrue(pay.isFinishing());
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void cardsInTheSdReaderTakeTheSdPathAndItsOwnFieldCheck() {
        PayEngine.insertCards(Arrays.asList(new BankCardInfo(0, "A", "6222021234567890128", "DebitCard", null, null),
                new BankCardInfo(1, "B", "6225881234567898", "CreditCard", null, null)));
        PayActivity pay = start(ORDER);
        assertTrue(pay.getPayModel().state.sdCardPay);
        assertEquals(UiConstants.INVALID_PARAMS_MSG, dialogMessage());
        // Closing the dialog also keeps the next start's clicks out of it, since click uses the
        // latest dialog while it shows.
        click(pay, UiConstants.LEFT_BUTTON_TEXT);

        // Adding spId satisfies the SD path's check, so the order screen shows.
        pay = start(ORDER + "&spId=SP");
        assertTrue(screen(pay) instanceof OrderView);
        // The card row is found by its name and number as shown, joined by a space.
        click(pay, "B 6225881234567898");
        click(pay, UiConstants.nextStepText);
        // Card B was created with index 1, and that index is what the model keeps.
        assertEquals(1, pay.getPayModel().selectedCardInfo.getIndex());
        assertTrue(screen(pay) instanceof PasswordView);
    }

    @Test
    public void anAmountAtTheEngineLimitIsOverItAndAllowsNoNextStep() {
        // A limit equal to the 1050 amount already counts as over, while 1051 below does not. The
        // model keeps the limit divided by 100, so 1050 reads as 10.5.
        PayEngine.setLimitedAmount("1050");
        PayActivity pay = start(ORDER);
        assertTrue(pay.getPayModel().state.overLimit);
        assertEquals(10.5f, pay.getPayModel().limitAmount, 0);
        assertFalse(((Button) find(pay, UiConstants.nextStepText)).isEnabled());

        PayEngine.setLimitedAmount("1051");
        assertFalse(start(ORDER).getPayModel().state.overLimit);
    }

    @Test
    public void aSavedCardTheServerDoesNotKnowIsDroppedAndThePaymentGoesOnUnbound() {
        // commit writes synchronously, so the saved binding is in place before the activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("union_pay_cache_data.pref", Context.MODE_PRIVATE)
                .edit().putBoolean("hasBindingCard", true).putString("cardInfo_uniqueID", "UNKNOWN").commit();
        PayModel model = start(ORDER).getPayModel();
        assertTrue(model.state.noBinding);
        assertNull(model.cardInfo);
        // The binding flag is cleared in storage too, not just in the model.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("union_pay_cache_data.pref",
                Context.MODE_PRIVATE).getBoolean("hasBindingCard", false));
    }

    @Test
    public void aCardGivenByTheCallerNeedsItsTypeAndLogo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("paydata", ORDER)
                .putExtra("reqId", 3).putExtra("uniqueID", "U1").putExtra("cardName", "Bank")
                .putExtra("cardType", "GiftCard").putExtra("cardLogoPath", "/logo.png");
        assertTrue(start(intent).getPayModel().state.noBinding);
    }

    @Test
    public void anUpgradeAnswerOpensTheUpgradeUrlAndFails() {
        // An answer that demands an upgrade and carries the URL to open.
        PayEngine.requireUpgrade("https://localhost/upgrade");
        PayActivity pay = start(ORDER);
        click(pay, UiConstants.LEFT_BUTTON_TEXT);
        assertEquals("https://localhost/upgrade", shadowOf(pay).getNextStartedActivity().getDataString());
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }
}
