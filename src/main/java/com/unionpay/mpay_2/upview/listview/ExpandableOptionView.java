/*
 * Builds a collapsible picker with a header row that shows the title of one entry from
 * payState.options and a list of all those entries hidden beneath it. The header's click listener
 * is an ExpandableHeaderClickListener that holds this view. Row taps come back through onSelect,
 * which only forwards the index to the PanelListener. Nothing here changes the header title after
 * a selection; callers use updateTitle for that.
 */
package com.unionpay.mpay_2.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.mpay.resource.ResourceLoader;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.mpay_v2.model.ListItem;
import com.unionpay.uppay.PayContext;

public final class ExpandableOptionView extends LinearLayout implements OptionSelectListener
{

    private OptionItemView itemView;
    private PayContext    payState;
    private OptionListView optionList;
    private PanelListener panelListener;

    public ExpandableOptionView(Context ctx, PayContext payState, PanelListener panelListener)
    {
        super(ctx);
        itemView = null;
        optionList = null;
        this.payState = payState;
        this.panelListener = panelListener;
        ResourceLoader resLoader = ResourceLoader.from(ctx);
       
        Drawable bgDrawable = 
        		DrawableUtil.stateDrawable(DrawableUtil.stateDrawable(true), DrawableUtil.stateDrawable(false));
        resLoader.loadDrawable(1016, Dimens.iconDrawableSize, Dimens.iconDrawableSize);
        Drawable drawable = resLoader.loadDrawable(1011);
        setOrientation(LinearLayout.VERTICAL);
        OptionItemView view = new OptionItemView(ctx, bgDrawable, resLoader.loadDrawable(1031), drawable);
        itemView = view;
        // The header's hash code serves as its view id, and getId below also reports that id for
        // this whole container.
        view.setId(view.hashCode());
        // Starts with the first option's title, so payState.options must hold at least one entry
        // before construction or this throws.
        updateTitle(0);
        itemView.setOnClickListener(new ExpandableHeaderClickListener(this));
        addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.itemHeight));
        optionList = new OptionListView(ctx, this.payState.options, this);
        // Null highlights leave every row without an icon, so RemoveClickListener has nothing to
        // attach to and onRemove is not reached from these rows.
        optionList.setHighlights(null);
        // show builds all rows at once, and the next line then starts the list collapsed until
        // toggle runs.
        optionList.show();
        optionList.setVisibility(View.GONE);
        addView(optionList);
    }

    public final void toggle()
    {
        if(optionList != null)
        {
            // Flips between GONE and VISIBLE; any other visibility, such as INVISIBLE, counts as
            // shown and becomes GONE.
            int visible = optionList.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
            Log.e("uppay", "visible = " + visible);
            optionList.setVisibility(visible);
            // The listener hears of every flip, opening or closing, and receives the list view
            // itself.
            if(panelListener != null)
                panelListener.onPanelToggled(optionList);
            // Opening blanks the header, and closing does not restore it; the title stays empty
            // until updateTitle is called.
            if(visible != View.GONE)
                itemView.setTitle("");
        }
    }

    @Override
    public final void onRemove(int index)
    {
    }

    @Override
    public final void onSelect(int index)
    {
        if(panelListener != null)
            panelListener.onItemSelected(index);
    }

    @Override
	public final int getId() {
    	
		return itemView.getId();
	}

	public final void updateTitle(int index)
    {
		// Throws when index is outside payState.options, which is a raw List of ListItem values.
		String title = ((ListItem)payState.options.get(index)).getTitle();
		itemView.setTitle(title);
    }
}
