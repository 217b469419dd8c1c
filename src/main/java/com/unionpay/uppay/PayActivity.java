package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.unionpay.pluginEx.PayPluginLauncher;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.view.AttachCallback;

/**
 * The payment plugin's screen. Extras: reqId (0 card pay, 1 by URI, 2 no-card pay, 3 a given
 * card: pluginParam1, uniqueID, cardName, cardType, cardLogoPath) and those PayPluginLauncher
 * reads. Its result is "success", "fail" or "cancel" in the extra "pay_result".
 */
public final class PayActivity extends Activity {
    private PayModel payModel;
    private AttachCallback attachCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payModel = new PayModel(this);
        Intent intent = getIntent();
        // A missing extra gives 0, card pay.
        payModel.state.reqId = intent.getIntExtra("reqId", 0);
        payModel.pluginParam1 = intent.getStringExtra("pluginParam1");
        payModel.uniqueID = intent.getStringExtra("uniqueID");
        payModel.cardName = intent.getStringExtra("cardName");
        payModel.cardType = intent.getStringExtra("cardType");
        payModel.cardLogoPath = intent.getStringExtra("cardLogoPath");
        setContentView(payModel.viewFactory.getView(20002));
        PayPluginLauncher.launch(this, payModel);
    }

    public PayModel getPayModel() {
        return payModel;
    }

    public void finishWithResult(String result) {
        Intent data = new Intent().putExtra("pay_result", result);
        // Only a start given a result action, as startWithUri is, broadcasts. The broadcast
        // carries the same pay_result extra.
        if (payModel.resultIntentAction != null)
            sendBroadcast(new Intent(payModel.resultIntentAction).putExtras(data));
        // RESULT_OK is used for every outcome, cancel included, so callers must read pay_result to
        // tell them apart.
        setResult(RESULT_OK, data);
        finish();
    }

    public void openUpgradeUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void resetView() {
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
    }

    /** The latest screen that handles the back key while it is shown. */
    public void registerAttachCallback(AttachCallback callback) {
        // Only one callback is held; each new screen replaces the one before.
        attachCallback = callback;
    }

    @Override
    public void onBackPressed() {
        // Back ends with cancel unless a registered screen handles it and returns true.
        if (attachCallback == null || !attachCallback.onBack())
            finishWithResult("cancel");
    }
}
