/*
 * Handles the confirm button of every error dialog from BaseTask.showErrorDialog. The upgrade-exit
 * code opens the engine's upgrade URL and then finishes with "fail". Any other code goes to the
 * task's handleError, so a subclass override such as InitCardEngineTask's takes effect.
 */
package com.unionpay.uppay.task;

import android.util.Log;
import android.view.View;

import com.unionpay.uppay.util.OperationCode;

final class ErrorDialogListener implements View.OnClickListener {
    final BaseTask task;
    final CardTaskParams result;

    ErrorDialogListener(BaseTask task, CardTaskParams result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        this.task.dialog.dismiss();
        Log.e("BaseTask", "onErrorDialogConfirmed +++");
        if(this.result.getOperationCode() == OperationCode.OPERATION_UPGRADE_EXIT.code) {
            String upgradeUrl = this.task.businessData.payEngine.getUpgradeURL();
            this.task.payActivity.openUpgradeUrl(upgradeUrl);
            this.task.payActivity.finishWithResult("fail");
        } else {
            this.task.handleError(this.result);
        }

    }
}
