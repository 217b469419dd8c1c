/*
 * Lays a label beside a drop-down whose items are the given strings, using the platform's simple
 * spinner item layout.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.unionpay.uppay.util.UiConstants;

import java.util.List;

/**
 * A title beside a drop-down of the given entries.
 */
public final class SpinnerView extends LinearLayout {
    public SpinnerView(Context context, String title, List<String> entries) {
        super(context);
        LabelView label = new LabelView(context, UiConstants.TEXT_SIZE_NORMAL, UiConstants.TEXT_COLOR_LABEL, title);
        addView(label);
        Spinner spinner = new Spinner(context);
        // The spinner is a local, so no getter exposes the chosen entry. Reading a selection would
        // need a reference kept here.
        spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, entries));
        addView(spinner);
    }
}
