/*
 * Asks the pay engine in the background to send an SMS code, using the text carried in the params.
 * On failure the result goes to an error dialog. On success the params' button is disabled and
 * counts down for a minute before it can send again.
 */
package com.unionpay.uppay.task;

import android.content.Context;
import android.os.CountDownTimer;

import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.IconButton;

/**
 * Has the payment server send the SMS code to the phone; its button then waits 60 seconds before
 * it sends again.
 */
public final class SendSmsTask extends BaseTask {
    public SendSmsTask(Context context) {
        super(context);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        CardTaskParams result = (CardTaskParams) params[0];
        // A false return from sendSms fills the result, which onPostExecute then shows as an error
        // dialog.
        if (!this.businessData.payEngine.sendSms(result.getText()))
            this.fillResult(result, true);
        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        CardTaskParams result = (CardTaskParams) resultObject;
        if (result.isErrorDialog()) {
            this.showErrorDialog(result);
            return;
        }
        final IconButton button = result.getButton();
        button.setEnabled(false);
        // The timer runs 60000 ms with 1000 ms ticks, and each tick shows the whole seconds left,
        // truncated by the division, such as "59s".
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Only onFinish enables the button again, so no second send can start during the
                // countdown.
                button.setText(UiConstants.sendCodeText);
                button.setEnabled(true);
            }
        }.start();
    }
}
