package com.unionpay.uppay.model;

import com.unionpay.uppay.util.ModelProvider;

/**
 * The merchant side of the payment: how much of the engine's amount limit this order leaves.
 */
public final class MerchantInfo {
    private final PayModel model;

    MerchantInfo(PayModel model) {
        this.model = model;
    }

    /**
     * Null while the engine gave no limit or the order is over it.
     */
    public String getMerchantRemainingAmount() {
        // A limit of 0 or less counts as no limit.
        if (model.limitAmount <= 0 || model.state.overLimit)
            return null;
        float amount = Float.parseFloat(ModelProvider.formatAmount(model.paaInfo.getTransAmount()));
        // Locale.US keeps a dot as the decimal point. A limit of 100 and an amount of 30.50 give
        // "69.50", and a negative rest is returned unchanged.
        return String.format(java.util.Locale.US, "%.2f", model.limitAmount - amount);
    }
}
