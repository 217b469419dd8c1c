package com.unionpay.mpay_2.upview.listview;

import android.view.View;

/**
 * A tap on the header opens or closes the list.
 */
final class RemovableHeaderClickListener implements View.OnClickListener
{
    final RemovableOptionView owner;

    RemovableHeaderClickListener(RemovableOptionView owner)
    {
        this.owner = owner;
    }

    /**
     * The tapped view is ignored; any header click calls toggleList.
     */
    public final void onClick(View view)
    {
        owner.toggleList();
    }
}
