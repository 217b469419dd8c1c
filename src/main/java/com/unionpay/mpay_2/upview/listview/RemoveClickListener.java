/*
 * Icon click handler for option rows: it reads the row position from the icon's Integer tag, set
 * through OptionItemView.setIconTag in getView, and passes it to the owning list's listener as
 * onRemove.
 */
package com.unionpay.mpay_2.upview.listview;

import android.view.View;

final class RemoveClickListener implements android.view.View.OnClickListener
{
    final OptionAdapter    adapter;

    RemoveClickListener(OptionAdapter optionAdapter)
    {
        adapter = optionAdapter;
    }

    public final void onClick(View view)
    {
        OptionSelectListener optionselectlistener = adapter.outer.listener;
        if(optionselectlistener != null)
            optionselectlistener.onRemove(((Integer)view.getTag()).intValue());
    }
}
