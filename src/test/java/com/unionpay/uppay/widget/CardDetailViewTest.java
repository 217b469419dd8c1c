/*
 * Robolectric tests of the bound card's detail panel on the order screen. setUp starts the order
 * activity with the engine marked paid and given a limit, and runs one purchase so the engine
 * leaves a unique ID on the card input. It then installs that card as the model's bound card and
 * shows the order view. The tests read the panel's text and drive its delete button through the
 * confirmation dialog, checking the screen and the model afterwards.
 */
package com.unionpay.uppay.widget;

import static com.unionpay.uppay.PayTestSupport.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.Button;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.engine.PayEngine;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.CardInput;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.view.BankCardInputView;
import com.unionpay.uppay.view.OrderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bound card's detail and its delete, locally or on the payment server. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailViewTest {
    private PayActivity pay;
    private PayModel model;
    private String uniqueID;

    /** A card the payment server has bound, shown on the order page with its limit. */
    @Before
    public void setUp() {
        reset();
        PayEngine.setPaid(true);
        PayEngine.setLimitedAmount("5000");
        pay = start(ORDER);
        model = pay.getPayModel();
        CardInput input = new CardInput();
        input.setBankCardNumber("6222021234567890128");
        input.setPhoneNumber("13800138000");
        model.payEngine.purchase(0, input);
        // The ID is read only after purchase, so the card info carries whatever purchase left on
        // the input; the locked-card test later deletes by this same ID.
        uniqueID = input.getUniqueIDCode();
        model.cardInfo = new BankCardInfo(0, "Bank", "6222021234567890128", "CreditCard", null, uniqueID);
        // Clearing noBinding marks the card as bound, which both delete tests expect to flip back
        // to true.
        model.state.noBinding = false;
        ((OrderView) screen(pay)).show();
    }

    @Test
    public void theDetailShowsTheMaskedNumberTypeAndRemainingAmount() {
        // The mask keeps the first four digits (6222) and the last four digits (0128) of the
        // 19-digit number and puts three starred groups between them.
        assertNotNull(find(pay, "6222 **** **** 0128"));
        assertNotNull(find(pay, UiConstants.CREDIT_CARD_TEXT));
        assertNotNull(find(pay, UiConstants.REMAINING_AMOUNT_TEXT + "39.50"));
    }

    @Test
    public void deletingAnUnlockedCardResetsToTheCardInputInFourSteps() {
        deleteButton().performClick();
        assertEquals(UiConstants.DELETE_CARD_MSG, dialogMessage());
        click(pay, UiConstants.LEFT_BUTTON_TEXT);
        assertTrue(screen(pay) instanceof BankCardInputView);
        assertTrue(model.state.noBinding && model.state.isVerified);
        assertNull(model.cardInfo);
        // The step indicator's first child holds one view per step, so four children means the
        // card-input flow shows four steps.
        assertEquals(4, ((ViewGroup) view(pay, StepIndicator.class).getChildAt(0)).getChildCount());
    }

    @Test
    public void deletingALockedCardAsksThePaymentServer() {
        model.state.isLocked = true;
        deleteButton().performClick();
        click(pay, UiConstants.LEFT_BUTTON_TEXT);
        assertTrue(screen(pay) instanceof BankCardInputView);
        assertTrue(model.state.noBinding);
        // A false answer for the same ID is taken as a sign that the server no longer holds the
        // card.
        assertFalse(model.payEngine.deleteCard(uniqueID));
    }

    private Button deleteButton() {
        ViewGroup detail = view(pay, CardDetailView.class);
        // The button is the first child of the detail view's second child, so a change to that
        // layout breaks this lookup.
        return (Button) ((ViewGroup) detail.getChildAt(1)).getChildAt(0);
    }
}
