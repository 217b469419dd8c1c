/*
 * Click handler for the cancel button of a confirm dialog: it closes the dialog, then ends the
 * PayActivity with the result "cancel".
 */
package com.unionpay.uppay.task;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.widget.ConfirmDialog;

/**
 * Cancel of the root warning: the payer stops, and the payment ends cancelled.
 */
final class RootWarningCancelListener implements View.OnClickListener {
    final InitCardEngineTask task;
    final ConfirmDialog dialog;
    final PayActivity activity;

    RootWarningCancelListener(InitCardEngineTask task, ConfirmDialog dialog, PayActivity activity) {
        this.task = task;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finishWithResult("cancel");
    }
}
