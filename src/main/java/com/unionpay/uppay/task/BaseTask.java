/*
 * Shared base for the payment background tasks. Each task works on one PayModel taken from
 * ModelProvider for the hosting PayActivity, and fills a CardTaskParams with an error message and
 * operation code when the engine fails. On the UI thread it shows an error dialog whose buttons
 * route back into handleError, which maps an operation code to the next screen or to finishing the
 * activity with "fail". Subclasses override fillResult, showErrorDialog and handleError to adjust
 * these steps.
 */
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.util.PaymentHelper;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.util.ViewFactory;
import com.unionpay.uppay.view.BankCardInputView;
import com.unionpay.uppay.view.CreditCardInfoView;
import com.unionpay.uppay.view.PasswordView;
import com.unionpay.uppay.view.VerifyCodeView;
import com.unionpay.uppay.widget.ConfirmDialog;

public abstract class BaseTask extends AsyncTask {
    protected Context context;
    protected PayModel businessData;
    /**
     * Set only by showProgress; dismissProgress does nothing while it is null.
     */
    private ConfirmDialog progressDialog = null;
    protected PayActivity payActivity;
    /**
     * Holds the latest error dialog. Its listeners dismiss it through this field, so a new
     * showErrorDialog call replaces what they close.
     */
    protected ConfirmDialog dialog;

    public BaseTask(Context context) {
        this.businessData = null;
        this.dialog = null;
        this.payActivity = null;
        this.context = context;
        this.businessData = ModelProvider.get(context);
        // The cast means the context must be a PayActivity, or construction throws
        // ClassCastException.
        this.payActivity = ((PayActivity)context);
    }

    protected final void dismissProgress() {
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Amount-limit and upgrade-exit codes get a two-button dialog with an extra cancel listener;
     * every code also gets the confirm listener, which later routes to handleError.
     */
    protected void showErrorDialog(CardTaskParams params) {
        this.dialog = new ConfirmDialog(this.context);
        if(params.getOperationCode() == OperationCode.OPERATION_PAYAMOUNT_LIMITED.code) {
            this.dialog.setMessageWithButtons(params.getMessage(), UiConstants.LEFT_BUTTON_TEXT, UiConstants.RIGHT_BUTTON_TEXT, true);
            this.dialog.setCancelListener(new AmountLimitDialogListener(this, params));
        } else if(params.getOperationCode() == OperationCode.OPERATION_UPGRADE_EXIT.code) {
            this.dialog.setMessageWithButtons(params.getMessage(), UiConstants.LEFT_BUTTON_TEXT, UiConstants.RIGHT_BUTTON_TEXT, true);
            this.dialog.setCancelListener(new UpgradeExitDialogListener(this, params));
        } else {
            this.dialog.setMessage(params.getMessage());
        }

        this.dialog.setConfirmListener(new ErrorDialogListener(this, params));
    }

    protected void fillResult(CardTaskParams params, boolean withErrorInfo) {
        // Params are cleared first, so with withErrorInfo false the caller gets an empty result
        // and must set its own message.
        params.reset();
        if(withErrorInfo) {
            int operationCode;
            // SD card payments read the stored errorInfo, except in InitCardEngineTask, which
            // always asks the engine.
            if(this.businessData.state.sdCardPay && !(this instanceof InitCardEngineTask)) {
                params.setMessage(this.businessData.errorInfo.getErrMessage());
                operationCode = this.businessData.errorInfo.getOperationCode();
            } else {
                // getResponseMsg returns the message and writes the operation code into the single
                // slot of this array.
                int[] codeHolder = new int[1];
                params.setMessage(this.businessData.payEngine.getResponseMsg(codeHolder));
                operationCode = codeHolder[0];
            }
            params.setOperationCode(operationCode);
        }
    }

    /**
     * Used when the card number must be entered again: every field and the agreement are cleared
     * before the view is shown.
     */
    protected final  void showView(ViewFactory viewFactory) {
        Activity activity = (Activity)this.context;
        BankCardInputView inputView = viewFactory.createInputView(activity);
        inputView.resetFields();
        inputView.resetAgreement();
        activity.setContentView(inputView);
        inputView.focusInputAt(1);
    }

    protected final void showProgress(String message) {
        this.progressDialog = new ConfirmDialog(this.context);
        this.progressDialog.setProgressMessage(message);
    }

    protected void handleError(CardTaskParams params) {
        PayActivity activity = (PayActivity)this.context;
        int operationCode = params.getOperationCode();
        ViewFactory viewFactory = ModelProvider.get(this.context).viewFactory;
        // Codes not listed in this chain do nothing here, leaving whatever screen was under the
        // dismissed dialog.
        if(operationCode == OperationCode.OPERATION_EXIT.code) {
            activity.finishWithResult("fail");
        } else if(operationCode == OperationCode.OPERATION_INPUT_CARD_NUMBER.code) {
            // The saved card is cleared once, only for a non-SD payment that still has a binding;
            // noBinding then stays true, so later retries skip this step.
            if(!this.businessData.state.sdCardPay && !this.businessData.state.noBinding) {
                PaymentHelper.clearSavedCard(this.context);
                this.businessData.state.noBinding = true;
            }

            this.showView(viewFactory);
        } else if(operationCode == OperationCode.OPERATION_FETCH_VERFIY_CODE.code) {
            // A bound card retries on the verification code view and restarts its timer; without a
            // binding the code is field 3 of the card input view.
            if(!this.businessData.state.noBinding) {
                VerifyCodeView verifyCodeView = (VerifyCodeView)viewFactory.getView(20010);
                verifyCodeView.initView();
                activity.setContentView(verifyCodeView);
                verifyCodeView.startTimer();
            } else {
                BankCardInputView inputView = viewFactory.createInputView(activity);
                inputView.resetFieldAt(3);
                activity.setContentView(inputView);
                inputView.focusInputAt(3);
            }
        } else if(operationCode == OperationCode.OPERATION_INPUT_PASSWORD.code) {
            PasswordView passwordView = (PasswordView)viewFactory.getView(20001);
            passwordView.clearInput();
            activity.setContentView(passwordView);
        } else if(operationCode == OperationCode.OPERATION_INPUT_PHONENUM.code) {
            BankCardInputView inputView = viewFactory.createInputView(activity);
            inputView.resetFieldAt(2);
            inputView.resetFieldAt(3);
            activity.setContentView(inputView);
            inputView.focusInputAt(2);
        } else if(operationCode == OperationCode.OPERATION_INPUT_CREDITCARD_INFO.code) {
            CreditCardInfoView creditCardInfoView = (CreditCardInfoView)viewFactory.getView(20007);
            creditCardInfoView.initFields();
            activity.setContentView(creditCardInfoView);
            creditCardInfoView.show();
        }

    }
}
