/*
 * Row click handler that forwards the tapped row's position to the list's OptionSelectListener,
 * reading it from the Integer tag that OptionAdapter.getView sets.
 */
package com.unionpay.mpay_2.upview.listview;

import android.view.View;

final class OptionClickListener implements android.view.View.OnClickListener
{
    final OptionListView    outer;

    OptionClickListener(OptionListView listView)
    {
        outer = listView;
    }

    public final void onClick(View view)
    {
        OptionSelectListener listener = outer.listener;
        if(listener != null)
            outer.listener.onSelect(((Integer)view.getTag()).intValue());
    }
}
