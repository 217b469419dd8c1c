/*
 * Shows a small label-colour text of the remaining-amount caption followed by the merchant's
 * remaining amount from the model.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.UiConstants;

/**
 * What the engine's amount limit leaves after this order.
 */
public final class RemainingAmountView extends TextView {
    public RemainingAmountView(Context context) {
        super(context);
        setTextSize(UiConstants.TEXT_SIZE_SMALL);
        setTextColor(UiConstants.TEXT_COLOR_LABEL);
    }

    public void refresh() {
        // The text stays empty until the first refresh. Each call reads the current model value,
        // so call it again after the amount changes.
        setText(UiConstants.REMAINING_AMOUNT_TEXT + ModelProvider.get(getContext()).merchantInfo.getMerchantRemainingAmount());
    }
}
