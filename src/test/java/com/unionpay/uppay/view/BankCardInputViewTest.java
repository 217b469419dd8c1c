/*
 * Checks the card and phone input screen reached by the first next step. It covers the card
 * number's Luhn check and the phone rule, and the order in which next step reports invalid rows.
 * It also covers card number grouping and clearing, the SMS button's phone check and countdown,
 * and the agreement link with its way back.
 */
package com.unionpay.uppay.view;

import static com.unionpay.uppay.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.AgreementCheckView;
import com.unionpay.uppay.widget.IconButton;
import com.unionpay.uppay.widget.StepIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The card and phone binding screen, its checks, SMS, agreement and listeners. */
@RunWith(RobolectricTestRunner.class)
public class BankCardInputViewTest {
    private PayActivity pay;

    @Before
    public void setUp() {
        reset();
        pay = start(ORDER);
        click(pay, UiConstants.nextStepText);
    }

    @Test
    public void cardNumbersPassTheLuhnCheckAndPhonesAreElevenDigitsFromOne() {
        // Changing only the last digit, from 8 to 7, breaks the check; a Luhn check catches any
        // single changed digit.
        assertTrue(BankCardInputView.checkLuhn("6222021234567890128"));
        assertTrue(BankCardInputView.checkLuhn("6225881234567898"));
        assertFalse(BankCardInputView.checkLuhn("6222021234567890127"));
        assertTrue(BankCardInputView.isValidPhone("13800138000"));
        // Eleven digits starting with 1 pass; a leading 2 or only ten digits fail.
        assertFalse(BankCardInputView.isValidPhone("23800138000"));
        assertFalse(BankCardInputView.isValidPhone("1380013800"));
    }

    @Test
    public void nextStepChecksEachRowInOrder() {
        String[][] steps = {{UiConstants.cardNumberHint, "6222021234567890127", UiConstants.invalidCardNumberMsg},
                {UiConstants.cardNumberHint, "6222021234567890128", UiConstants.invalidPhoneMsg},
                {UiConstants.phoneHint, "13800138000", UiConstants.invalidVerifyCodeMsg},
                {UiConstants.verifyCodeHint, "123456", UiConstants.agreementUncheckedMsg}};
        // Phone and code start invalid, so each step fixes one row and the dialog must name the
        // next invalid one: card, phone, code, then the unchecked agreement.
        type(pay, UiConstants.phoneHint, "1380013");
        type(pay, UiConstants.verifyCodeHint, "12");
        for (String[] step : steps) {
            type(pay, step[0], step[1]);
            click(pay, UiConstants.nextStepText);
            assertEquals(step[2], dialogMessage());
            // Each dialog is closed so the next click reaches the screen.
            click(pay, UiConstants.LEFT_BUTTON_TEXT);
        }
        view(pay, AgreementCheckView.class).setChecked(true);
        click(pay, UiConstants.nextStepText);
        assertTrue(screen(pay) instanceof PasswordView);
        assertEquals("123456", pay.getPayModel().cardInput.getMsgVerfiyCode());
    }

    @Test
    public void theCardNumberIsGroupedAndClearedByItsButton() {
        type(pay, UiConstants.cardNumberHint, "6222021234567");
        // Digits are grouped by four from the left, so 13 digits give groups of 4, 4, 4 and 1.
        assertEquals("6222 0212 3456 7", text(pay, UiConstants.cardNumberHint));
        // The first IconButton in depth-first order is taken as the card number's clear button.
        view(pay, IconButton.class).performClick();
        assertEquals("", text(pay, UiConstants.cardNumberHint));
    }

    @Test
    public void theSmsButtonChecksThePhoneThenWaitsItsCountdown() {
        type(pay, UiConstants.phoneHint, "1380013");
        click(pay, UiConstants.sendCodeText);
        assertEquals(UiConstants.invalidPhoneMsg, dialogMessage());
        click(pay, UiConstants.LEFT_BUTTON_TEXT);
        type(pay, UiConstants.phoneHint, "13800138000");
        click(pay, UiConstants.sendCodeText);
        // After a valid send the button no longer shows its label; 61 seconds of looper time
        // outlast the countdown and bring the label back, enabled.
        assertNull(find(pay, UiConstants.sendCodeText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(find(pay, UiConstants.sendCodeText).isEnabled());
    }

    @Test
    public void theAgreementLinkOpensTheAgreementAndBackReturns() {
        // The step indicator's first child holds three steps.
        assertEquals(3, ((android.view.ViewGroup) view(pay, StepIndicator.class).getChildAt(0)).getChildCount());
        click(pay, UiConstants.agreementText);
        assertTrue(screen(pay) instanceof AgreementView);
        pay.onBackPressed();
        // Lets main-looper work from the back press finish before the screen is read.
        idle();
        assertTrue(screen(pay) instanceof BankCardInputView);
        // The left button goes back from card input to the order screen.
        click(pay, UiConstants.leftButtonText);
        assertTrue(screen(pay) instanceof OrderView);
    }
}
