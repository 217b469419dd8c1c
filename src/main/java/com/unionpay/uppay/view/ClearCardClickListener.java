package com.unionpay.uppay.view;

import android.view.View;

/**
 * Empties the card number and puts the cursor back in it.
 */
final class ClearCardClickListener implements View.OnClickListener {
    final BankCardInputView owner;

    ClearCardClickListener(BankCardInputView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        this.owner.cardNumberInput.clearText();
        // The keyboard is shown with the focus, so a new number can be typed at once.
        this.owner.focusAndShowKeyboard(this.owner.cardNumberInput.getEditText());
    }
}
