package com.unionpay.mpay_2.upview.listview;

import android.view.View;

/**
 * A tap on the header opens or closes the list.
 */
final class ExpandableHeaderClickListener implements View.OnClickListener
{
    final ExpandableOptionView owner;

    ExpandableHeaderClickListener(ExpandableOptionView owner)
    {
        this.owner = owner;
    }

    /**
     * The tapped view is ignored; any header click toggles the owner.
     */
    public final void onClick(View view)
    {
        owner.toggle();
    }
}
