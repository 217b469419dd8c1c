/*
 * Reopens the keyboard on the owner's phone field when the send-code error dialog is dismissed, so
 * the user can correct the number right away.
 */
package com.unionpay.uppay.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class ErrorDismissListener implements OnDismissListener {
    final SendSmsClickListener parent;
    
    ErrorDismissListener(SendSmsClickListener parent) {
        this.parent = parent;
    }
    
    public final void onDismiss(DialogInterface arg0) {
        this.parent.owner.focusAndShowKeyboard(
                this.parent.owner.phoneInput.getEditText());
    }
}
