package com.unionpay.uppay.auxutil;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a CellListView; its views sit side by side.
 */
public final class CellItem {
    /**
     * Null until setType is called; with no type, every view keeps its own size.
     */
    private CellType type;
    private final List<View> views = new ArrayList<View>();

    public void setType(CellType type) {
        this.type = type;
    }

    public void addView(View view) {
        views.add(view);
    }

    /**
     * The row as a view: the first view of an input row takes the width its button leaves; the
     * others keep the size they were given.
     */
    public LinearLayout createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < views.size(); i++) {
            // Width 0 and weight 1 make the first view take the space the others leave, so the
            // button keeps its width.
            if (i == 0 && type == CellType.ECellContainBtn)
                row.addView(views.get(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            else
                row.addView(views.get(i));
        }
        return row;
    }

    public CellType getType() {
        return type;
    }
}
