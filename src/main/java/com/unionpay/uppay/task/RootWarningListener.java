/*
 * Handles the confirm button of the root warning dialog from InitCardEngineTask.onPostExecute. It
 * closes that dialog, then makes the choice onPostExecute skipped: an error dialog for a flagged
 * result, or the order view otherwise. It uses the result captured when the dialog was built.
 */
package com.unionpay.uppay.task;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.widget.ConfirmDialog;

final class RootWarningListener implements View.OnClickListener {
    final InitCardEngineTask task;
    final ConfirmDialog dialog;
    final CardTaskParams result;
    final PayActivity activity;

    RootWarningListener(InitCardEngineTask task, ConfirmDialog dialog, CardTaskParams result, PayActivity activity) {
        this.task = task;
        this.dialog = dialog;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        if(this.result.isErrorDialog()) {
            this.task.showErrorDialog(this.result);
        } else {
            this.task.showLimitView(this.activity);
        }

    }
}
