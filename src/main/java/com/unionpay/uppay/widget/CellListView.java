/*
 * Stacks one row per cell item, each full width with padding and a one-pixel top margin.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.unionpay.uppay.auxutil.CellItem;
import com.unionpay.uppay.auxutil.CellType;
import com.unionpay.uppay.model.Dimens;

import java.util.List;

/**
 * The cells one under the other; all but the title cell on white rows.
 */
public final class CellListView extends LinearLayout {
    public CellListView(Context context, List<CellItem> cells) {
        super(context);
        setOrientation(VERTICAL);
        for (CellItem cell : cells) {
            LinearLayout row = cell.createView(context);
            // Title cells keep whatever background their own view gives them. Other rows are
            // white, so what lies behind shows through the 1px gaps as thin separators.
            if (cell.getType() != CellType.ECellTitle)
                row.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // This is a raw pixel value, not scaled by screen density.
            params.topMargin = 1;
            row.setPadding(Dimens.padding, Dimens.padding, Dimens.padding, Dimens.padding);
            addView(row, params);
        }
    }
}
