/*
 * Submits the payment in the background and shows its outcome. onPreExecute shows a progress
 * dialog. doInBackground either pays from the SD card with its index and the entered password, as
 * a purchase or a pre-authorization, or sends the entered card details to the engine's no-card
 * purchase. Failures fill the CardTaskParams through the fillResult override, and onPostExecute
 * closes the progress dialog and shows either the error dialog or the result view.
 */
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.util.UpLog;
import com.unionpay.uppay.view.ResultView;

public final class PurchaseTask extends BaseTask {
    public PurchaseTask(Context context) {
        super(context);
    }

    /**
     * Password, CVN2 and expiry are wiped from the shared card input on every path, whatever the
     * outcome of the attempt.
     */
    private void clearCardFields() {
        this.businessData.cardInput.setPassword(null);
        this.businessData.cardInput.setCvn2(null);
        this.businessData.cardInput.setExpireDate(null);
    }

    @Override
    protected final void fillResult(CardTaskParams params, boolean withErrorInfo) {
        params.reset();
        if(withErrorInfo) {
            if(this.businessData.state.sdCardPay) {
                params.setMessage(this.businessData.errorInfo.getErrMessage());
                params.setOperationCode(this.businessData.errorInfo.getOperationCode());
            } else {
                int[] codeHolder = new int[1];
                params.setMessage(this.businessData.payEngine.getResponseMsg(codeHolder));
                int operationCode = codeHolder[0];
                // an unbound card is sent back to card number input instead of phone number input
                if(operationCode == OperationCode.OPERATION_INPUT_PHONENUM.code && !this.businessData.state.noBinding) {
                    // With a bound card (noBinding false), a phone-number code becomes the
                    // card-number code. handleError then clears the saved card and marks the
                    // session unbound.
                    operationCode = OperationCode.OPERATION_INPUT_CARD_NUMBER.code;
                    params.setMessage(UiConstants.PHONE_NUM_ERROR_MSG);
                }

                params.setOperationCode(operationCode);
            }
        }

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        CardTaskParams result = (CardTaskParams)params[0];
        String password;
        if(this.businessData.state.sdCardPay) {
            UpLog.info("uppay", "");
            // The password is kept in a local before the shared fields are wiped, so only this
            // call holds it.
            password = this.businessData.cardInput.getPassword();
            this.clearCardFields();
            // A failed power-on ends the payment: the exit code makes handleError finish the
            // activity with "fail".
            if(this.businessData.payEngine.powerOn()) {
                this.businessData.paaInfo.setAccountUniqueID(null);
                // Each attempt gets a fresh transaction ID, and the order's account ID is cleared
                // before sending.
                this.businessData.transId = ModelProvider.generateTransId();
                if(this.businessData.paaInfo.getType().equalsIgnoreCase("PreAuth")) {
                    if(!this.businessData.payEngine.remotePreAuth(this.businessData.paaInfo, this.businessData.selectedCardInfo.getIndex(), password, this.businessData.transId, this.businessData.errorInfo)) {
                        this.fillResult(result, true);
                    }
                } else if(!this.businessData.payEngine.remotePurchase(this.businessData.paaInfo, this.businessData.selectedCardInfo.getIndex(), password, this.businessData.transId, this.businessData.errorInfo)) {
                    this.fillResult(result, true);
                }

                // Power is released after either call, even when it failed.
                this.businessData.payEngine.powerDown();
            } else {
                this.fillResult(result, false);
                result.setMessage(UiConstants.POWER_ON_FAILED_MSG);
                result.setOperationCode(OperationCode.OPERATION_EXIT.code);
            }
        } else {
            this.businessData.transId = ModelProvider.generateTransId();
            // The selected card's number and unique ID are copied into the card input that the
            // engine's purchase call receives.
            this.businessData.cardInput.setBankCardNumber(this.businessData.selectedCardInfo.getId());
            this.businessData.cardInput.setUniqueIDCode(this.businessData.selectedCardInfo.getUniqueID());
            int purchaseResult = this.businessData.payEngine.purchase(this.businessData.state.transType, this.businessData.cardInput);
            this.clearCardFields();
            // Any non-zero return is a failure, and the message and code are read from the engine.
            if(purchaseResult != 0) {
                this.fillResult(result, true);
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        CardTaskParams result = (CardTaskParams)resultObject;
        this.dismissProgress();
        if(result.isErrorDialog()) {
            this.showErrorDialog(result);
        } else {
            Activity activity = (Activity)this.context;
            View resultView = new ResultView(activity);
            activity.setContentView(resultView);
        }

        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        this.showProgress(UiConstants.PROCESSING_MSG);
        super.onPreExecute();
    }
}
