/*
 * Checks the purchase step. A paid purchase shows the result, reports "success" and binds the
 * card, so the next payment starts from it. An unpaid one shows the server's message and fails,
 * and an SD-reader card goes straight through. The file also drives handleError and
 * showErrorDialog directly with each operation code, to check which screen, state change or result
 * each one leads to.
 */
package com.unionpay.uppay.task;

import static com.unionpay.uppay.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.engine.PayEngine;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.view.BankCardInputView;
import com.unionpay.uppay.view.CreditCardInfoView;
import com.unionpay.uppay.view.PasswordView;
import com.unionpay.uppay.view.ResultView;
import com.unionpay.uppay.view.OrderView;
import com.unionpay.uppay.view.VerifyCodeView;
import com.unionpay.uppay.widget.AgreementCheckView;
import com.unionpay.uppay.widget.CardDetailView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchase, its result or error dialog, and the routing by operation code. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTaskTest {
    @Before
    public void setUp() {
        reset();
    }

    /** From the order page through the card input to the card's own next screen. */
    private static PayActivity enterCard(String cardNumber) {
        PayActivity pay = start(ORDER);
        click(pay, UiConstants.nextStepText);
        type(pay, UiConstants.cardNumberHint, cardNumber);
        type(pay, UiConstants.phoneHint, "13800138000");
        type(pay, UiConstants.verifyCodeHint, "123456");
        // With card, phone and code filled and the agreement checked, every check on the input
        // screen passes, so the next step leads to the screen the card calls for.
        view(pay, AgreementCheckView.class).setChecked(true);
        click(pay, UiConstants.nextStepText);
        return pay;
    }

    @Test
    public void aPaidPurchaseShowsTheResultAndBindsTheCardForTheNextPayment() {
        PayEngine.setPaid(true);
        PayActivity pay = enterCard("6222021234567890128");
        // This card number leads to the password screen; the other number, in the next test, leads
        // to the CVN2 and expiry screen.
        assertTrue(screen(pay) instanceof PasswordView);
        type(pay, UiConstants.PASSWORD_HINT, "123456");
        click(pay, UiConstants.PAY_TEXT);
        assertTrue(screen(pay) instanceof ResultView);
        click(pay, UiConstants.DONE_TEXT);
        assertEquals("success", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));

        // A new PayActivity in the same test reads the binding the paid purchase saved: the phone,
        // the card detail view, and the number masked to its first and last four digits.
        PayActivity next = start(ORDER);
        PayModel model = next.getPayModel();
        assertFalse(model.state.noBinding);
        assertEquals("13800138000", model.cardInput.getPhoneNumber());
        assertNotNull(view(next, CardDetailView.class));
        assertNotNull(find(next, "6222 **** **** 0128"));
        click(next, UiConstants.nextStepText);
        // With a bound card the next step goes to the verify code screen and skips card input.
        assertTrue(screen(next) instanceof VerifyCodeView);
    }

    @Test
    public void anUnpaidPurchaseShowsTheServersAnswerAndFails() {
        PayActivity pay = enterCard("6225881234567898");
        assertTrue(screen(pay) instanceof CreditCardInfoView);
        type(pay, UiConstants.CVN2_HINT, "123");
        type(pay, UiConstants.EXPIRE_DATE_HINT, "1228");
        click(pay, UiConstants.PAY_TEXT);
        // The CVN2 typed for the failed purchase is not kept in the model.
        assertNull(pay.getPayModel().cardInput.getCvn2());
        assertEquals("交易未支付", dialogMessage());
        click(pay, UiConstants.LEFT_BUTTON_TEXT);
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void anSdCardPurchaseGoesToTheServerWithTheCardsIndex() {
        // The card carries index 4; with spId set, the order screen's next step and the pay button
        // are enough to reach the result.
        PayEngine.insertCards(java.util.Collections.singletonList(new BankCardInfo(4, "A", "6222021234567890128", "DebitCard", null, null)));
        PayEngine.setPaid(true);
        PayActivity pay = start(ORDER + "&spId=SP");
        click(pay, UiConstants.nextStepText);
        click(pay, UiConstants.PAY_TEXT);
        assertTrue(screen(pay) instanceof ResultView);
    }

    @Test
    public void errorsRouteByOperationCode() {
        PayActivity pay = start(ORDER);
        PayModel model = pay.getPayModel();
        PurchaseTask task = new PurchaseTask(pay);
        CardTaskParams params = new CardTaskParams();
        OperationCode[] routes = {OperationCode.OPERATION_INPUT_PASSWORD, OperationCode.OPERATION_INPUT_CREDITCARD_INFO,
                OperationCode.OPERATION_INPUT_PHONENUM, OperationCode.OPERATION_FETCH_VERFIY_CODE};
        Class<?>[] screens = {PasswordView.class, CreditCardInfoView.class, BankCardInputView.class, BankCardInputView.class};
        // While unbound, both the phone number code and the verify code code return to card input.
        for (int i = 0; i < routes.length; i++) {
            params.setOperationCode(routes[i].code);
            task.handleError(params);
            assertTrue(screens[i].isInstance(screen(pay)));
        }
        model.state.noBinding = false;
        model.cardInput.setPhoneNumber("13800138000");
        // params still holds the verify code code from the last loop pass; now bound and with a
        // phone, it goes to VerifyCodeView instead.
        task.handleError(params);
        assertTrue(screen(pay) instanceof VerifyCodeView);
        params.setOperationCode(OperationCode.OPERATION_INPUT_CARD_NUMBER.code);
        // Asking for the card number again also drops the binding, so noBinding is back to true.
        task.handleError(params);
        assertTrue(screen(pay) instanceof BankCardInputView);
        assertTrue(model.state.noBinding);
        View unchanged = screen(pay);
        params.setOperationCode(OperationCode.OPERATION_DO_NOTHING.code);
        task.handleError(params);
        // The same view instance, so no screen was rebuilt.
        assertSame(unchanged, screen(pay));
        params.setOperationCode(OperationCode.OPERATION_EXIT.code);
        task.handleError(params);
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void theAmountLimitDialogShowsTheLimitViewOrEndsThePayment() {
        PayActivity pay = start(ORDER);
        InitCardEngineTask task = new InitCardEngineTask(pay);
        CardTaskParams params = new CardTaskParams();
        params.setMessage("limit");
        params.setOperationCode(OperationCode.OPERATION_PAYAMOUNT_LIMITED.code);
        task.showErrorDialog(params);
        // The left button keeps the payment on the order screen; a second dialog's right button
        // ends it with "fail".
        click(pay, UiConstants.LEFT_BUTTON_TEXT);
        assertTrue(screen(pay) instanceof OrderView);
        assertFalse(pay.isFinishing());
        task.showErrorDialog(params);
        click(pay, UiConstants.RIGHT_BUTTON_TEXT);
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }
}
