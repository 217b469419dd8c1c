/*
 * Attached by BaseTask.showErrorDialog as the cancel listener of the upgrade-exit dialog; the
 * confirm side, ErrorDialogListener, opens the upgrade URL instead.
 */
package com.unionpay.uppay.task;

import android.util.Log;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.OperationCode;

/**
 * Cancel button of the upgrade dialog; shares the limit listener's logic, ending with "fail" for
 * either code.
 */
final class UpgradeExitDialogListener implements View.OnClickListener {
    final BaseTask task;
    final CardTaskParams result;

    UpgradeExitDialogListener(BaseTask task, CardTaskParams result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        // Closes the dialog currently stored in the task, then finishes the PayActivity held as
        // its context. The codes are matched the same way as in AmountLimitDialogListener, so
        // changes belong in both.
        task.dialog.dismiss();
        Log.e("BaseTask", "onErrorDialogConfirmed ---");
        PayActivity activity = (PayActivity) task.context;
        int operationCode = result.getOperationCode();
        if (operationCode == OperationCode.OPERATION_PAYAMOUNT_LIMITED.code ||
                operationCode == OperationCode.OPERATION_UPGRADE_EXIT.code) {
            activity.finishWithResult("fail");
        }

    }
}
