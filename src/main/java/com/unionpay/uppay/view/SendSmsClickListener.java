/*
 * Handles the send-code button. It trims the phone number and, if its length is not eleven,
 * prepares a ConfirmDialog whose dismissal refocuses the phone field; an empty number gets no
 * message and is focused immediately. Otherwise it starts SendSmsTask with the number and the send
 * button.
 */
package com.unionpay.uppay.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.unionpay.uppay.task.CardTaskParams;
import com.unionpay.uppay.task.SendSmsTask;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.ConfirmDialog;

final class SendSmsClickListener implements OnClickListener {
    final BankCardInputView owner;

    SendSmsClickListener(BankCardInputView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        // 验证手机号
        String phone = this.owner.phoneInput.getEditText()
                .getText().toString().trim();
        // Only the length is tested here, not isValidPhone's leading-1 pattern.
        if (11 != phone.length()) {
            ConfirmDialog dialog = new ConfirmDialog(this.owner.context);
            if (phone.length() > 0)
                dialog.setMessage(UiConstants.invalidPhoneMsg);
            else
                this.owner.focusAndShowKeyboard(
                        this.owner.phoneInput.getEditText());
            dialog.setConfirmListener(new DialogButtonListener(this, dialog));
            dialog.setOnDismissListener(new ErrorDismissListener(this));
            return;
        }
        
        // The task also receives sendCodeButton.
        new SendSmsTask(this.owner.getContext()).execute(
                new CardTaskParams(phone, this.owner.sendCodeButton));
    }

}
