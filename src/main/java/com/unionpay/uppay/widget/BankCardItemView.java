/*
 * Builds one row of a card list: an icon-sized check image, then a label of the card's name and
 * id, with the whole row clickable. A click walks every child of the parent list. It checks this
 * row, unchecks the rest and passes this row's position to setSelectedIndex, so one row stays
 * checked.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.mpay.resource.ResourceLoader;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.util.UiConstants;

/**
 * A card of a BankCardListView: check mark (art 1021 checked, 1020 not), name and number. A tap
 * makes it the list's one selected card.
 */
public final class BankCardItemView extends LinearLayout implements View.OnClickListener {
    private final ImageView check;
    private final ResourceLoader art;

    public BankCardItemView(Context context, BankCardInfo card) {
        super(context);
        art = ResourceLoader.from(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(Dimens.padding, Dimens.padding, Dimens.padding, Dimens.padding);
        check = new ImageView(context);
        addView(check, new LayoutParams(Dimens.iconSize, Dimens.iconSize));
        // Every row starts unchecked, and it becomes checked only through onClick or an outside
        // setChecked call.
        setChecked(false);
        LabelView label = new LabelView(context, UiConstants.TEXT_SIZE_NORMAL, UiConstants.TEXT_COLOR_PRIMARY,
                card.getName() + " " + card.getId());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = Dimens.padding;
        addView(label, params);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        // This swaps the background art rather than toggling, so repeating the same value changes
        // nothing.
        check.setBackgroundDrawable(art.loadDrawable(checked ? 1021 : 1020));
    }

    @Override
    public void onClick(View view) {
        // The parent must be a BankCardListView whose children are all BankCardItemView, or a cast
        // fails. For example, tapping the second of three rows checks child 1, unchecks 0 and 2,
        // and sets selected index 1.
        BankCardListView list = (BankCardListView) getParent();
        for (int i = 0; i < list.getChildCount(); i++) {
            ((BankCardItemView) list.getChildAt(i)).setChecked(list.getChildAt(i) == this);
            if (list.getChildAt(i) == this)
                list.setSelectedIndex(i);
        }
    }
}
