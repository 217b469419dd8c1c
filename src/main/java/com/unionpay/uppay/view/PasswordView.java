/*
 * Password screen for a card. The constructor builds one numeric password field and a pay button.
 * onClick stores the typed password in the model's card input, then starts a PurchaseTask.
 * clearInput empties the field, as OrderView does each time it shows this cached view.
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
 * The card's password (code 20001), then the purchase.
 */
public final class PasswordView extends BaseLayout implements View.OnClickListener {
    private final InputField password;

    public PasswordView(Context context) {
        super(context);
        LinearLayout page = createPage(20001);
        // Digits only, masked as a password, at most six.
        password = addInput(page, UiConstants.PASSWORD_HINT,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 6);
        addButton(page, UiConstants.PAY_TEXT);
    }

    public void clearInput() {
        password.clearText();
    }

    @Override
    public void onClick(View view) {
        // The password goes into the model before the task starts, as the task gets only empty
        // params.
        payInfo.cardInput.setPassword(password.getEditText().getText().toString());
        new PurchaseTask(context).execute(new CardTaskParams());
    }
}
