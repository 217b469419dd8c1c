package com.unionpay.uppay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PayModel;

/**
 * The card bound on this device, kept in union_pay_cache_data.pref, and the payment's reset.
 */
public final class PaymentHelper {
    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE means only this app can open the file.
        return context.getSharedPreferences("union_pay_cache_data.pref", Context.MODE_PRIVATE);
    }

    /** Keeps a card the payment server has just bound, under the keys InitCardEngineTask reads. */
    public static void saveCard(Context context, BankCardInfo card, String uniqueID) {
        // apply() writes to disk in the background, while reads in this process see the new values
        // at once.
        preferences(context).edit().putBoolean("hasBindingCard", true)
                .putInt("cardInfo_index", card.getIndex())
                .putString("cardInfo_uniqueID", uniqueID)
                .putString("cardInfo_type", card.getType())
                .putString("cardInfo_name", card.getName())
                .putString("cardInfo_logoPath", card.getLogoPath()).apply();
    }

    public static void clearSavedCard(Context context) {
        // This clears every key in the file, not only the card's keys.
        preferences(context).edit().clear().apply();
    }

    /** Drops the saved card and the model's card, so the payment goes on unbound. */
    public static void resetPayment(Context context) {
        // Both the stored card and the model's card are cleared, so this payment and the next
        // start agree that nothing is bound.
        clearSavedCard(context);
        PayModel model = ModelProvider.get(context);
        model.cardInfo = null;
        model.selectedCardInfo = null;
        model.paaInfo.setAccountUniqueID(null);
        // With noBinding set, OrderView's next step goes to the card and phone input.
        model.state.noBinding = true;
    }
}
