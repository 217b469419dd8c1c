package com.unionpay.mpay_2.upview.listview;

/**
 * Told by OptionListView of a row tapped (select) or its icon tapped (remove).
 */
public interface OptionSelectListener
{
    void onSelect(int index);

    /**
     * Called for an icon tap, not a row tap.
     */
    void onRemove(int index);
}
