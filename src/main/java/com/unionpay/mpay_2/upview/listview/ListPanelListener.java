package com.unionpay.mpay_2.upview.listview;

/**
 * The host of a RemovableOptionView, told of a row to remove; it calls removeItem.
 */
public interface ListPanelListener
{
    /**
     * index is the row's position in the list.
     */
    void onItemRemoved(int index);
}
