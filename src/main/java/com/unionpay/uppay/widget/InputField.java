/*
 * Wraps one single-line EditText stretched across a white row. Callers read and configure it
 * through getEditText and reset it with clearText.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.uppay.util.UiConstants;

/**
 * A single-line text field on a white row.
 */
public final class InputField extends LinearLayout {
    private final EditText editText;

    public InputField(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        editText = new EditText(context);
        // Single-line, so Enter does not insert a newline.
        editText.setSingleLine();
        editText.setTextColor(UiConstants.TEXT_COLOR_PRIMARY);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void clearText() {
        // Only the text is reset; input type or limits set through getEditText stay.
        editText.setText("");
    }
}
