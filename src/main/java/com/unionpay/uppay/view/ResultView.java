/*
 * Success screen: shows a success label and a done button whose click ends the PayActivity with
 * "success". When built, it saves the card the server has just bound.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.PaymentHelper;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.LabelView;

/**
 * The paid purchase (step 20005). A card the payment server has just bound is kept for the next
 * payment.
 */
public final class ResultView extends BaseLayout implements View.OnClickListener {
    public ResultView(Context context) {
        super(context);
        LinearLayout page = createPage(20005);
        page.addView(new LabelView(context, UiConstants.PAY_SUCCESS_TEXT));
        addButton(page, UiConstants.DONE_TEXT);
        String uniqueID = payInfo.cardInput.getUniqueIDCode();
        // Saves only for a non-SD-card payment that began unbound and got a unique ID back, so a
        // payment with a bound card or an SD reader card skips the save.
        if (!payInfo.state.sdCardPay && payInfo.state.noBinding && uniqueID != null)
            PaymentHelper.saveCard(context, payInfo.selectedCardInfo, uniqueID);
    }

    @Override
    public void onClick(View view) {
        ((PayActivity) context).finishWithResult("success");
    }
}
