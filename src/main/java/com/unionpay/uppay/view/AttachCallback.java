package com.unionpay.uppay.view;

import android.view.View;

import com.unionpay.uppay.PayActivity;

/**
 * The back key of the screen that registered it: from the agreement back to the card input, from
 * the card input back to the order page.
 */
public final class AttachCallback {
    private final View view;
    private final PayActivity activity;

    public AttachCallback(View view, PayActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /** False once the screen has left the window, so the key is the activity's again. */
    public boolean onBack() {
        // isAttachedToWindow needs API 19.
        if (!view.isAttachedToWindow())
            return false;
        // Any screen other than the agreement is cast to BankCardInputView, and that cast fails
        // for other screens.
        if (view instanceof AgreementView)
            activity.setContentView(activity.getPayModel().viewFactory.createInputView(activity));
        else
            new LeftButtonListener((BankCardInputView) view).onClick(view);
        return true;
    }
}
