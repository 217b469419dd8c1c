package com.unionpay.uppay.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * Shows the card number in groups of four digits, "6222 0212 3456 7".
 */
final class CardNumberTextWatcher implements TextWatcher {
    final BankCardInputView owner;

    CardNumberTextWatcher(BankCardInputView owner) {
        this.owner = owner;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Replacing the text calls this again, which then finds it grouped and stops. */
    public final void afterTextChanged(Editable s) {
        // Only spaces are removed; any other character stays in the text.
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the 5th, 9th and 13th digits, so 13 digits show as "6222 0212
            // 3456 7".
            if (i > 0 && i % 4 == 0)
                grouped.append(' ');
            grouped.append(digits.charAt(i));
        }
        // When the text is already grouped the replace is skipped, which ends the nested call that
        // the replace triggers.
        if (!grouped.toString().equals(s.toString())) {
            // The number field's digit filter would drop the spaces.
            InputFilter[] filters = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), grouped);
            // The filters are restored so that later typing is filtered again.
            s.setFilters(filters);
        }
    }
}
