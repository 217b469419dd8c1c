/*
 * A TextView made either with default styling or with a given size and colour.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

import com.unionpay.uppay.util.UiConstants;

/**
 * A line of text in the plugin's label style.
 */
public final class LabelView extends TextView {
    public LabelView(Context context, String text) {
        super(context);
        setText(text);
    }

    public LabelView(Context context, float textSize, int color, String text) {
        super(context);
        setTextSize(textSize);
        setTextColor(color);
        setText(text);
    }

    /**
     * Applies the normal size and primary colour after construction. The dialog uses it for labels
     * made with the two-argument constructor.
     */
    public void initStyle() {
        setTextSize(UiConstants.TEXT_SIZE_NORMAL);
        setTextColor(UiConstants.TEXT_COLOR_PRIMARY);
    }
}
