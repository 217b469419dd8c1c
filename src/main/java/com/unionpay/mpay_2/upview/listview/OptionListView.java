/*
 * Vertical list that eagerly builds one row per item by asking an OptionAdapter for each view,
 * without recycling. Its package-visible fields are the adapter's data source, so changes made by
 * setHighlights appear only on the next refreshViews. Row clicks reach the OptionSelectListener
 * through OptionClickListener, and icon clicks through RemoveClickListener.
 */
package com.unionpay.mpay_2.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.util.DrawableUtil;

import java.util.List;

public final class OptionListView extends LinearLayout
{
    Context        context;
    List            drawables;
    Drawable    backgroundDrawable;
    Drawable    iconDrawable;
    List        items;
    OptionSelectListener listener;
    
    private static final int    defaultItemHeight = Dimens.itemHeight;

    private OptionAdapter adapter;
    private int height;
    
    public OptionListView(Context ctx, List itemList, OptionSelectListener selectListener)
    {
        super(ctx);
        backgroundDrawable  = null;
        drawables           = null;
        iconDrawable        = null;
        adapter             = null;
        // -1 marks that no row height was set, and refreshViews then uses defaultItemHeight.
        height              = -1;
        context             = ctx;
        items               = itemList;
        listener            = selectListener;
        setOrientation(LinearLayout.VERTICAL);
    }
    
    public final void refreshViews()
    {
        // Every row is rebuilt from scratch, so removals from items are picked up.
        removeAllViews();
        int count = adapter.getCount();
        // A single LayoutParams object is shared by all rows.
        LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, height != -1 ? height : defaultItemHeight);
        for(int position = 0; position < count; position++)
        {
            // A null convertView forces a new row each time, so the adapter's reuse branch never
            // applies here.
            View view = adapter.getView(position, null, null);
            view.setOnClickListener(new OptionClickListener(this));
            addView(view, layoutparams);
            Drawable[] backgrounds;
            // The background depends on position: a lone row gets the plain state drawable, the
            // first row passes 3 to roundedDrawable, the last passes 12 and any middle row passes
            // 0. With two rows, the first takes 3 and the second takes 12.
            if(count == 1)
                backgrounds = new Drawable[] {DrawableUtil.stateDrawable(true), DrawableUtil.stateDrawable(false)};
            else
            if(position == 0)
                backgrounds = new Drawable[] {DrawableUtil.roundedDrawable(DrawableUtil.NORMAL_COLOR, 3), DrawableUtil.roundedDrawable(DrawableUtil.PRESSED_COLOR, 3)};
            else
            if(position == count - 1)
                backgrounds = new Drawable[] {DrawableUtil.roundedDrawable(DrawableUtil.NORMAL_COLOR, 12), DrawableUtil.roundedDrawable(DrawableUtil.PRESSED_COLOR, 12)};
            else
                backgrounds = new Drawable[] {DrawableUtil.roundedDrawable(DrawableUtil.NORMAL_COLOR, 0), DrawableUtil.roundedDrawable(DrawableUtil.PRESSED_COLOR, 0)};
            // The normal and pressed pair combine into a state drawable, replacing the background
            // the row was built with.
            view.setBackgroundDrawable(DrawableUtil.stateDrawable(backgrounds[0], backgrounds[1]));
        }
    }
    
    public final void setHighlights(List highlights)
    {
        // Also clears the shared background and icon, so rows built later carry only the highlight
        // icon, if any.
        backgroundDrawable    = null;
        drawables = highlights;
        iconDrawable        = null;
    }
    
    public final void show()
    {
        // The adapter is created once and reused on later calls.
        if(adapter == null)
            adapter = new OptionAdapter(this);
        refreshViews();
    }
}
