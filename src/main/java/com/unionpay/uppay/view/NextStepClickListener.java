/*
 * Handles the Next click. It validates, in order, the card number, the phone, the code if present
 * and the agreement, and stops at the first failure. Non-empty invalid input or an unchecked
 * agreement gets a ConfirmDialog whose dismissal refocuses the failing field; an empty field is
 * focused directly instead. Only when every check passes are the phone and code stored in
 * owner.payInfo.cardInput and CheckCardTask run on the card number.
 */
package com.unionpay.uppay.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.unionpay.uppay.task.CardTaskParams;
import com.unionpay.uppay.task.CheckCardTask;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.ConfirmDialog;

final class NextStepClickListener implements OnClickListener {
    final BankCardInputView owner;

    NextStepClickListener(BankCardInputView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        // Spaces are removed so the length and Luhn checks see only the digits.
        String cardNumber = this.owner.cardNumberInput.getEditText()
                .getText().toString().replace(" ", "");
        String phoneNumber = this.owner.phoneInput.getEditText().getText().toString();
        // null marks "no code field", which makes the code check below skip entirely.
        String verifyCode = null != this.owner.verifyCodeInput
                ? this.owner.verifyCodeInput.getEditText().getText().toString()
                : null;

        EditText focusEdt = null;
        String warning = null;
        
        // 卡号校验
        if (cardNumber.length() > 19 || cardNumber.length() < 13
                || !BankCardInputView.checkLuhn(cardNumber)) {
            // An empty card number leaves warning null, so the code below focuses the field
            // without a dialog.
            warning = cardNumber.length() > 0 ? UiConstants.invalidCardNumberMsg : null;
            focusEdt = this.owner.cardNumberInput.getEditText();
        // 手机号校验
        } else if (!BankCardInputView.isValidPhone(phoneNumber)) {
            warning = phoneNumber.length() > 0? UiConstants.invalidPhoneMsg : null;
            focusEdt = this.owner.phoneInput.getEditText();
        // 短信验证码
        } else if (null != verifyCode && verifyCode.length() < 6) {
            warning = verifyCode.length() > 0 ? UiConstants.invalidVerifyCodeMsg : null;
            focusEdt = this.owner.verifyCodeInput.getEditText();
        // 服务协议
        } else if (!this.owner.agreementCheckBox.isChecked()) {
            warning = UiConstants.agreementUncheckedMsg;
        }
        
        if (null != warning) {
            ConfirmDialog dialog = new ConfirmDialog(this.owner.context);
            dialog.setMessage(warning);
            dialog.setConfirmListener(new DialogButtonListener(this, dialog));
            
            dialog.setOnDismissListener(new FocusOnDismissListener(this, focusEdt));
            return;
        } else if (null != focusEdt) {    // 输入为空时直接定位到该输入框
            this.owner.focusAndShowKeyboard(focusEdt);
            return;
        }
        
        // The phone and code are written to the pay info before the card check task starts.
        if (null != this.owner.verifyCodeInput)
            this.owner.payInfo.cardInput.setMsgVerfiyCode(
                    this.owner.verifyCodeInput.getEditText().getText().toString());
        
        this.owner.payInfo.cardInput.setPhoneNumber(
                this.owner.phoneInput.getEditText().getText().toString());
        
        // 校验卡号
        new CheckCardTask(this.owner.context).execute(
                new CardTaskParams(cardNumber));
    }

}
