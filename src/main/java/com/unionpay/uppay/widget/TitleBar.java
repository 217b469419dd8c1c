/*
 * Fills a bar with the link colour and centres the title on it in white at the title size.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.util.UiConstants;

/**
 * The screen's title, centred on the plugin's blue.
 */
public final class TitleBar extends RelativeLayout {
    public TitleBar(Context context, String title) {
        super(context);
        setBackgroundColor(UiConstants.LINK_COLOR);
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(UiConstants.titleTextSize);
        text.setGravity(Gravity.CENTER);
        // The text view fills the bar both ways, so CENTER gravity centres the title horizontally
        // and vertically. The bar's height comes from whoever adds it.
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
