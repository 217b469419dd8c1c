package com.unionpay.uppay.view;

import android.view.View;

import com.unionpay.uppay.widget.ConfirmDialog;

/**
 * The button of a check's message: closes it, and the dialog's dismiss listener moves the focus.
 */
final class DialogButtonListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    /**
     * Only the dialog is kept from the arguments.
     */
    DialogButtonListener(View.OnClickListener check, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // Dismissing fires the dialog's dismiss listener.
        this.dialog.dismiss();
    }
}
