package com.unionpay.mpay_2.upview.listview;

import android.view.View;

/**
 * The host of an ExpandableOptionView: its list opened or closed, or a row chosen.
 */
public interface PanelListener
{
    /**
     * list is the view that was just opened or closed.
     */
    void onPanelToggled(View list);

    void onItemSelected(int index);
}
