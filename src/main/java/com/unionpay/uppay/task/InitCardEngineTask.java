/*
 * Prepares a payment session in the background and picks the next screen. doInBackground checks
 * the order fields, maps the order type to a transaction type, and powers the engine to see
 * whether SD card payment is possible. It then either validates the SD card fields, or validates
 * the no-card fields, loads any bound card from preferences or the PayModel and initializes the
 * engine. Problems are recorded in the CardTaskParams, which onPostExecute turns into a root
 * warning, an error dialog or the order view. The handleError override adds the do-nothing and
 * amount-limit cases before deferring to BaseTask.
 */
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.DeviceInfo;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.util.PaymentHelper;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.util.UpLog;
import com.unionpay.uppay.view.LoadingView;
import com.unionpay.uppay.view.OrderView;
import com.unionpay.uppay.widget.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;

public final class InitCardEngineTask extends BaseTask {
    public InitCardEngineTask(Context context) {
        super(context);
        Activity activity = (Activity)context;
        // The native environment is set up in the constructor, before any engine call made by
        // doInBackground, using the test URL flag and the JNI debug flag.
        this.businessData.payEngine.initJNIEnv(activity, this.businessData.paaInfo.isUseTestUrl(), this.businessData.state.jniDebug);
    }

    /**
     * Registers the order view as 20004 so it can be looked up later through the view factory,
     * then shows it. It is package-private so RootWarningListener can call it.
     */
    void showLimitView(Activity activity) {
        OrderView view = new OrderView(activity);
        this.businessData.viewFactory.registerView(20004, view);
        activity.setContentView(view);
    }

    /**
     * Drops every trace of a bound card: the saved preferences, the card and selected-card models,
     * and the account ID in the order; it then marks the session unbound.
     */
    private void clearCardSession() {
        PaymentHelper.clearSavedCard(this.context);
        this.businessData.cardInfo = null;
        this.businessData.selectedCardInfo = null;
        this.businessData.paaInfo.setAccountUniqueID(null);
        this.businessData.state.noBinding = true;
    }

    private void checkAmountLimit() {
        String limitedAmount = ModelProvider.formatAmount(this.businessData.payEngine.getLimitedAmout());
        // When the formatted limit is null, limitAmount and overLimit keep their prior values.
        if(limitedAmount != null) {
            this.businessData.limitAmount = Float.parseFloat(limitedAmount);
            float transAmount = Float.parseFloat(ModelProvider.formatAmount(this.businessData.paaInfo.getTransAmount()));
            // Equality counts as over the limit: a limit of 50.00 with a transaction of 50.00 sets
            // overLimit true.
            if(transAmount >= this.businessData.limitAmount) {
                this.businessData.state.overLimit = true;
            } else {
                this.businessData.state.overLimit = false;
            }
        }

    }

    private boolean fetchBankCardList() {
        UpLog.debug("uppay","fetchBankcardListForSD() +++ \n");
        // A new list is made on each call, so cards from an earlier probe never carry over; the
        // engine fills this list and errorInfo.
        businessData.bankCardList = new ArrayList();
        boolean flag = businessData.payEngine.getBankCardList(
                ModelProvider.generateTransId(),businessData.bankCardList,businessData.errorInfo);
        if(flag && businessData.bankCardList.size() != 0)
        {
            UpLog.debug("uppay", " support [*sd card*] pay. \n");
            for(int i = 0; i < businessData.bankCardList.size(); i++)
                UpLog.debug("uppay", 
                        "card idx:" + ((BankCardInfo)businessData.bankCardList.get(i)).getIndex() + " card Num:" + ((BankCardInfo)businessData.bankCardList.get(i)).getId());

        } else
        {
            UpLog.debug("uppay", " support [*no card*] pay. \n");
        } 
        UpLog.debug("uppay", "fetchBankcardListForSD() --- \n");
        // SD card pay needs both engine success and at least one card; an empty list counts as no
        // SD card.
        return flag && businessData.bankCardList.size() != 0;
    }

    @Override
    protected final void showErrorDialog(CardTaskParams params) {
        ((LoadingView)this.businessData.viewFactory.getView(20002)).hide();
        // The loading view 20002 is hidden before the base dialog is built.
        super.showErrorDialog(params);
    }

    @Override
    protected final void handleError(CardTaskParams params) {
        Log.d("uppay", "InitCardEngine doSkipToOtherView +++");
        // Only the do-nothing and amount-limited codes are handled here; every other code goes to
        // BaseTask.handleError.
        int errorCode = params.getOperationCode();
        PayActivity activity = (PayActivity)context;
        if(errorCode == OperationCode.OPERATION_DO_NOTHING.code)
        {
            Log.d("uppay", "InitCardEngine doSkipToOtherView operation_do_nothing");
            activity.resetView();
            activity.finishWithResult("fail");
        } else
        if(errorCode == OperationCode.OPERATION_PAYAMOUNT_LIMITED.code)
        {
            Log.d("uppay", "InitCardEngine doSkipToOtherView 3");
            Log.d("uppay", "InitCardEngine doSkipToOtherView operation_payamount_limited");
            // After an amount-limit error the bound card is dropped and the limit is rechecked
            // before the order view is shown, so the order screen reflects an unbound session.
            clearCardSession();
            checkAmountLimit();
            showLimitView(activity);
        } else
        {
            Log.d("uppay", "InitCardEngine doSkipToOtherView 4");
            super.handleError(params);
        }
        Log.d("uppay", "InitCardEngine doSkipToOtherView ---");
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        CardTaskParams result = (CardTaskParams)params[0];
        PAAInfo paaInfo = this.businessData.paaInfo;
        boolean paaValid;
        // This first check covers only type, submit time, order ID, amount and signature, and
        // decides only whether the type is mapped; a failure here does not stop the task.
        if(paaInfo != null && !ModelProvider.isEmpty(paaInfo.getType()) && !ModelProvider.isEmpty(paaInfo.getSubmitTime()) && !ModelProvider.isEmpty(paaInfo.getOrderId()) && !ModelProvider.isEmpty(paaInfo.getTransAmount()) && !ModelProvider.isEmpty(paaInfo.getSignature())) {
            paaValid = true;
        } else {
            paaValid = false;
        }

        UpLog.info("uppay", "checkPaaValid : " + paaValid);
        if(paaValid) {
            // An unrecognized type leaves transType at whatever value the shared state already
            // held; matching ignores case.
            if(this.businessData.paaInfo.getType().equalsIgnoreCase("Purchase")) {
                this.businessData.state.transType = 0;
            } else if(this.businessData.paaInfo.getType().equalsIgnoreCase("PurchaseAdvice")) {
                this.businessData.state.transType = 1;
            } else if(this.businessData.paaInfo.getType().equalsIgnoreCase("Repayment")) {
                this.businessData.state.transType = 2;
            } else if(this.businessData.paaInfo.getType().equalsIgnoreCase("PreAuth")) {
                this.businessData.state.transType = 3;
            }
        }

        UpLog.info("uppay", "determineUPCardOrNoCardPay() +++");
        this.businessData.state.checkedUpCard = false;
        // Power is taken only for the card probe and released right after; the card list is
        // fetched only if power came on.
        boolean poweredOn = this.businessData.payEngine.powerOn();
        if(poweredOn && this.fetchBankCardList()) {
            this.businessData.state.sdCardPay = true;
            UpLog.info("uppay", "can use sd card");
        } else {
            this.businessData.state.sdCardPay = false;
        }

        // powerDown runs only when powerOn succeeded, whatever the probe returned.
        if(poweredOn) {
            this.businessData.payEngine.powerDown();
        }

        UpLog.info("uppay", "determineUPCardOrNoCardPay() ---");
        // The SD card path returns here, skipping the binding lookup and engine init. Its required
        // fields differ from the no-card checks below: merchant, terminal and SP IDs are required,
        // and signature and submit time are not.
        if(this.businessData.state.sdCardPay) {
            UpLog.info("uppay", "checkPaaForSdCardPay() +++");
            PAAInfo sdPaaInfo = this.businessData.paaInfo;
            boolean sdValid = true;
            if(sdPaaInfo == null || ModelProvider.isEmpty(sdPaaInfo.getType()) || ModelProvider.isEmpty(sdPaaInfo.getTransAmount()) || ModelProvider.isEmpty(sdPaaInfo.getOrderId()) || ModelProvider.isEmpty(sdPaaInfo.getMerchantId()) || ModelProvider.isEmpty(sdPaaInfo.getMerchantName()) || ModelProvider.isEmpty(sdPaaInfo.getTerminalId()) || ModelProvider.isEmpty(sdPaaInfo.getSpId())) {
                sdValid = false;
            }

            if(!sdValid) {
                // Only the invalid-parameters message is set after the reset.
                this.fillResult(result, false);
                result.setMessage(UiConstants.INVALID_PARAMS_MSG);
            }

            UpLog.info("uppay", "checkPaaForSdCardPay() ---, valid:" + sdValid);
            return result;
        }

        boolean valid;
        StringBuilder logBuilder;
        // Repayment (transType 2) needs only the second account number, content provider and
        // service info; any other type needs the full purchase field set.
        if(this.businessData.state.transType == 2) {
            PAAInfo repaymentPaaInfo = this.businessData.paaInfo;
            if(repaymentPaaInfo != null && !ModelProvider.isEmpty(repaymentPaaInfo.getAccountNumber2()) && !ModelProvider.isEmpty(repaymentPaaInfo.getContentProvide()) && !ModelProvider.isEmpty(repaymentPaaInfo.getServiceInfo())) {
                valid = true;
            } else {
                valid = false;
            }

            logBuilder = new StringBuilder("trans type is repayment, valid = ");
        } else {
            PAAInfo purchasePaaInfo = this.businessData.paaInfo;
            if(purchasePaaInfo != null && !ModelProvider.isEmpty(purchasePaaInfo.getType()) && !ModelProvider.isEmpty(purchasePaaInfo.getSubmitTime()) && !ModelProvider.isEmpty(purchasePaaInfo.getOrderId()) && !ModelProvider.isEmpty(purchasePaaInfo.getTransAmount()) && !ModelProvider.isEmpty(purchasePaaInfo.getMerchantId()) && !ModelProvider.isEmpty(purchasePaaInfo.getMerchantName()) && !ModelProvider.isEmpty(purchasePaaInfo.getTerminalId()) && !ModelProvider.isEmpty(purchasePaaInfo.getOrderContent()) && !ModelProvider.isEmpty(purchasePaaInfo.getSignature()) && !ModelProvider.isEmpty(purchasePaaInfo.getSysProvide())) {
                valid = true;
            } else {
                valid = false;
            }

            logBuilder = new StringBuilder("trans type is not repayment, valid = ");
        }

        UpLog.debug("uppay", logBuilder.append(valid).toString());
        // Invalid parameters stop the work here: the binding lookup and engine init run only when
        // valid.
        if(!valid) {
            this.fillResult(result, false);
            result.setMessage(UiConstants.INVALID_PARAMS_MSG);
        }

        if(valid) {
            String platformVersion = ModelProvider.formatText("Android " + DeviceInfo.getMobilePlatformVersion());

            boolean hasBinding;

            SharedPreferences preferences = this.context.getSharedPreferences("union_pay_cache_data.pref", Context.MODE_PRIVATE);
            PayModel payModel = ((PayActivity) this.context).getPayModel();

            // For request 3 the bound card comes from the PayModel. It counts only with a unique
            // ID, a card name, a credit, debit or prepaid type in any case, and a logo path. Other
            // requests read the flag from the shared preferences file, defaulting to false.
            if (payModel.state.reqId == 3) {
                if (payModel.uniqueID != null && payModel.uniqueID.length() != 0 && payModel.cardName != null && payModel.cardName.length() != 0) {
                    String cardType = payModel.cardType;
                    if (cardType != null && ("CreditCard".equalsIgnoreCase(cardType) || "DebitCard".equalsIgnoreCase(cardType) || "PrepaidCard".equalsIgnoreCase(cardType))
                            && payModel.cardLogoPath != null && payModel.cardLogoPath.length() != 0) {
                        hasBinding = true;
                    } else {
                        hasBinding = false;
                    }
                } else {
                    hasBinding = false;
                }
            } else {
                hasBinding = preferences.getBoolean("hasBindingCard", false);
            }

            this.businessData.state.noBinding = !hasBinding;
            if (hasBinding)
            {
                UpLog.info("uppay", "InitCardEngineTask.doInitForNoCardPay hasBinding = true");
                // The card index always comes from preferences, even when request 3 supplies the
                // other card fields.
                int cardIndex = preferences.getInt("cardInfo_index", 0);
                int reqId = payModel.state.reqId;

                String logoPath = null;
                String uniqueId;
                String cardType;
                String cardName;
                if (reqId == 3) {
                    uniqueId = payModel.uniqueID;
                    cardType = payModel.cardType;
                    cardName = payModel.cardName;
                    logoPath = payModel.cardLogoPath;
                } else {
                    uniqueId = preferences.getString("cardInfo_uniqueID", null);
                    // A missing stored type defaults to DebitCard.
                    cardType = preferences.getString("cardInfo_type", "DebitCard");
                    cardName = preferences.getString("cardInfo_name", null);
                    logoPath = preferences.getString("cardInfo_logoPath", null);
                }
                this.businessData.cardInfo = new BankCardInfo(cardIndex, cardName, null, cardType, logoPath, uniqueId);
                this.businessData.selectedCardInfo = new BankCardInfo();
                // The order carries the bound card's unique ID into the engine init below.
                this.businessData.paaInfo.setAccountUniqueID(this.businessData.cardInfo.getUniqueID());
            }

            String deviceModel = ModelProvider.formatText(Build.MODEL) ;
            // Engine init returns 0 on success; the bound card's phone number and card number are
            // then read back from the engine.
            if(this.businessData.payEngine.init(this.businessData.paaInfo, deviceModel, platformVersion, DeviceInfo.getIMEI(this.context), this.businessData.state.transType) == 0) {
                if(hasBinding) {
                    this.businessData.cardInput.setPhoneNumber(this.businessData.payEngine.getPhoneNumber());
                    UpLog.info("uppay", "businessData.payEngine.getCardNumber():" + this.businessData.payEngine.getCardNumber());
                    this.businessData.cardInfo.setId(this.businessData.payEngine.getCardNumber());
                }

                this.checkAmountLimit();
            } else {
                int[] codeHolder = new int[1];
                this.businessData.payEngine.getResponseMsg(codeHolder);
                // A card-number code drops the card session and rechecks the limit, and the task
                // carries on with no error filled into the result.
                if(codeHolder[0] == OperationCode.OPERATION_INPUT_CARD_NUMBER.code) {
                    this.clearCardSession();
                    this.checkAmountLimit();
                } else if(!this.businessData.state.sdCardPay) {
                    this.fillResult(result, true);
                }
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        CardTaskParams result = (CardTaskParams)resultObject;
        Activity activity = (Activity)this.context;
        if(!activity.isFinishing()) {
            // a rooted device gets a warning before continuing
            if(new File("/system/bin/su").exists()) {
                Log.i("uppay", " showRootMessage +++");
                ((LoadingView)this.businessData.viewFactory.getView(20002)).hide();
                PayActivity currentActivity = (PayActivity)this.context;
                // Confirming the warning runs RootWarningListener, which repeats the error-dialog
                // or order-view choice below with the same result.
                ConfirmDialog rootDialog = new ConfirmDialog(this.context);
                rootDialog.setMessage(UiConstants.ROOT_WARNING_MSG, true);
                rootDialog.setConfirmListener(new RootWarningListener(this, rootDialog, result, currentActivity));
                rootDialog.setCancelListener(new RootWarningCancelListener(this, rootDialog, currentActivity));
            } else if(result.isErrorDialog()) {
                this.showErrorDialog(result);
            } else {
                this.showLimitView(activity);
            }

            super.onPostExecute(result);
        }
    }
}
