/*
 * Makes a button painted by the given drawable, with small label text. The five-argument form also
 * fixes its width and height.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Button;

import com.unionpay.uppay.util.UiConstants;

/**
 * A button drawn by its art, with an optional label.
 */
public final class IconButton extends Button {
    public IconButton(Context context, String label, Drawable drawable, int width, int height) {
        this(context, label, drawable);
        // These params are kept when a parent adds the button with plain addView, as
        // VerifyCodeView does. A parent passing its own params overrides them.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public IconButton(Context context, String label, Drawable drawable) {
        super(context);
        setBackgroundDrawable(drawable);
        setText(label);
        setTextSize(UiConstants.TEXT_SIZE_SMALL);
    }

    public void setLabelColor(int color) {
        setTextColor(color);
    }
}
