/*
 * Stacks one agreement section vertically, with margin on the sides and top but none below. An
 * optional bold primary-colour heading sits above label-colour body text.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.util.UiConstants;

/**
 * One section of the agreement: {heading, body}; a null heading shows none.
 */
public final class AgreementSection extends LinearLayout {
    public AgreementSection(Context context, String[] section) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(Dimens.margin, Dimens.margin, Dimens.margin, 0);
        // The array needs at least two entries, because index 1 is read unconditionally. A null at
        // index 0 leaves the body alone in the section.
        if (section[0] != null) {
            LabelView heading = new LabelView(context, UiConstants.TEXT_SIZE_NORMAL, UiConstants.TEXT_COLOR_PRIMARY, section[0]);
            heading.setTypeface(Typeface.DEFAULT_BOLD);
            addView(heading);
        }
        addView(new LabelView(context, UiConstants.TEXT_SIZE_NORMAL, UiConstants.TEXT_COLOR_LABEL, section[1]));
    }
}
