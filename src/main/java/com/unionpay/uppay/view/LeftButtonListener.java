/*
 * Back handling for the card input screen: it fetches the cached order view (code 20004) from the
 * model's view factory, rebuilds it from the current model and makes it the activity's content.
 */
package com.unionpay.uppay.view;

import android.app.Activity;
import android.view.View;

import com.unionpay.uppay.util.ModelProvider;

/**
 * The input's back button: returns to the order page, built anew.
 */
final class LeftButtonListener implements View.OnClickListener {
    final BankCardInputView owner;

    LeftButtonListener(BankCardInputView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        OrderView orderView = (OrderView) ModelProvider.get(owner.context).viewFactory.getView(20004);
        // show runs before setContentView, so the page reflects the model's current card and limit
        // state.
        orderView.show();
        ((Activity) owner.context).setContentView(orderView);
    }
}
