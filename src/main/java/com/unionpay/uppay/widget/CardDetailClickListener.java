/*
 * On click, opens a confirm dialog with a choice and stores it on the owner. Its confirm button is
 * handed to a ConfirmClickListener built around this listener.
 */
package com.unionpay.uppay.widget;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.UiConstants;

/**
 * The card's delete button: asks first, in the owner's dialog.
 */
final class CardDetailClickListener implements View.OnClickListener {
    final CardDetailView owner;

    CardDetailClickListener(CardDetailView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Each click builds a new dialog and replaces owner.dialog. setMessage already shows it,
        // so the confirm listener is attached while it is on screen.
        owner.dialog = new ConfirmDialog(owner.getContext());
        owner.dialog.setMessage(UiConstants.DELETE_CARD_MSG, true);
        // The owner's context must be a PayActivity, or the cast throws.
        owner.dialog.setConfirmListener(new ConfirmClickListener(this, (PayActivity) owner.getContext()));
    }
}
