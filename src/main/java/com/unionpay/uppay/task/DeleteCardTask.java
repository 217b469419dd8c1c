/*
 * Runs the card deletion as a background task. onPreExecute shows a progress message, and
 * doInBackground asks the pay engine to delete the card by its unique ID. onPostExecute then
 * either shows an error dialog or resets the payment to unbound and passes the model's view
 * factory to showView.
 */
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;

import com.unionpay.uppay.util.PaymentHelper;
import com.unionpay.uppay.util.UiConstants;

/**
 * Has the payment server delete the bound card, then goes on unbound at the card input.
 */
public final class DeleteCardTask extends BaseTask {
    public DeleteCardTask(Context context) {
        super(context);
    }

    @Override
    protected final void onPreExecute() {
        this.showProgress(UiConstants.PROCESSING_MSG);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        CardTaskParams result = (CardTaskParams) params[0];
        // Only a failed delete fills the result; onPostExecute reads the filled result through
        // isErrorDialog.
        if (!this.businessData.payEngine.deleteCard(this.businessData.cardInfo.getUniqueID()))
            this.fillResult(result, true);
        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        CardTaskParams result = (CardTaskParams) resultObject;
        this.dismissProgress();
        if (result.isErrorDialog()) {
            this.showErrorDialog(result);
            return;
        }
        // The reset comes before showView, so the next screen reads a model with no card and with
        // noBinding set.
        PaymentHelper.resetPayment(this.context);
        this.showView(this.businessData.viewFactory);
    }
}
