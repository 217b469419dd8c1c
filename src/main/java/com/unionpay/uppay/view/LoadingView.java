package com.unionpay.uppay.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.LabelView;

/**
 * Shown while the card engine starts.
 */
public final class LoadingView extends BaseLayout {
    private final LinearLayout page;

    public LoadingView(Context context) {
        super(context);
        page = createPage(0);
        page.addView(new ProgressBar(context));
        page.addView(new LabelView(context, UiConstants.PROCESSING_MSG));
    }

    /** Leaves the title bar alone on screen, under a dialog. */
    public void hide() {
        // Counting starts at 1 to skip the title bar, which is child 0. INVISIBLE keeps the hidden
        // views' space in the layout.
        for (int i = 1; i < page.getChildCount(); i++)
            page.getChildAt(i).setVisibility(INVISIBLE);
    }
}
