package com.unionpay.uppay.task;

import android.content.Context;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.util.UiConstants;

/**
 * Asks the payment server for the card's type, makes it the payment's card, then goes on to the
 * credit card's CVN2 and expiry or to the password.
 */
public final class CheckCardTask extends BaseTask {
    public CheckCardTask(Context context) {
        super(context);
    }

    @Override
    protected final void onPreExecute() {
        this.showProgress(UiConstants.PROCESSING_MSG);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        CardTaskParams result = (CardTaskParams) params[0];
        String cardNumber = result.getText();
        String cardType = this.businessData.payEngine.checkCard(cardNumber);
        // A null type returns early, leaving selectedCardInfo and the operation code as they were.
        if (cardType == null) {
            this.fillResult(result, true);
            return result;
        }
        // A bound card keeps the unique ID it was bound under.
        BankCardInfo bound = this.businessData.state.noBinding ? null : this.businessData.cardInfo;
        this.businessData.selectedCardInfo = new BankCardInfo(0, bound == null ? null : bound.getName(), cardNumber,
                cardType, null, bound == null ? null : bound.getUniqueID());
        // Only the exact string CreditCard leads to CVN2 and expiry; DebitCard, PrepaidCard and
        // anything else go to the password.
        result.setOperationCode("CreditCard".equals(cardType)
                ? OperationCode.OPERATION_INPUT_CREDITCARD_INFO.code : OperationCode.OPERATION_INPUT_PASSWORD.code);
        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        CardTaskParams result = (CardTaskParams) resultObject;
        this.dismissProgress();
        // A message takes the error dialog path; otherwise the result goes to handleError.
        if (result.isErrorDialog())
            this.showErrorDialog(result);
        else
            this.handleError(result);
    }
}
