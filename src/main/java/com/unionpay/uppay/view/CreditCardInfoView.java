/*
 * Credit-card details screen. The constructor builds the page once, with a three-digit CVN2 field,
 * a four-digit expiry field and a pay button whose clicks come to onClick. onClick copies both
 * fields into the model's card input and starts a PurchaseTask with new params. initFields empties
 * the fields and show focuses the CVN2 field when the cached view is used again.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.uppay.task.CardTaskParams;
import com.unionpay.uppay.task.PurchaseTask;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.InputField;

/**
 * A credit card's CVN2 and expiry date (code 20007), then the purchase.
 */
public final class CreditCardInfoView extends BaseLayout implements View.OnClickListener {
    private final InputField cvn2;
    private final InputField expireDate;

    public CreditCardInfoView(Context context) {
        super(context);
        LinearLayout page = createPage(20007);
        // The LengthFilter stops input at three digits; onClick does not check for shorter input.
        cvn2 = addInput(page, UiConstants.CVN2_HINT, InputType.TYPE_CLASS_NUMBER, 3);
        expireDate = addInput(page, UiConstants.EXPIRE_DATE_HINT, InputType.TYPE_CLASS_NUMBER, 4);
        addButton(page, UiConstants.PAY_TEXT);
    }

    public void initFields() {
        cvn2.clearText();
        expireDate.clearText();
    }

    public void show() {
        cvn2.getEditText().requestFocus();
    }

    @Override
    public void onClick(View view) {
        // The model is filled before the task starts, since the task receives only empty
        // CardTaskParams; the text is copied as typed, without trimming.
        payInfo.cardInput.setCvn2(cvn2.getEditText().getText().toString());
        payInfo.cardInput.setExpireDate(expireDate.getEditText().getText().toString());
        new PurchaseTask(context).execute(new CardTaskParams());
    }
}
