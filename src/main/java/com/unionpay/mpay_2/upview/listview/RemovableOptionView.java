/*
 * Collapsible picker over payState.removableItems whose header shows the selected item's title and
 * whose rows can carry a remove icon. The selection lives in payState.selectedRemovableIndex. This
 * view resets it to 0 on construction, sets it in onSelect and shifts it in removeItem, with -1
 * meaning the list is empty. onRemove only notifies the ListPanelListener, and the list changes
 * only when removeItem is called.
 */
package com.unionpay.mpay_2.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.mpay.resource.ResourceLoader;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.mpay_v2.model.ListItem;
import com.unionpay.uppay.PayContext;

import java.util.ArrayList;

public final class RemovableOptionView extends LinearLayout implements OptionSelectListener
{

    private OptionItemView itemView;
    private PayContext    payState;
    private OptionListView optionList;
    private ListPanelListener panelListener;

    public RemovableOptionView(Context context, PayContext payState, ListPanelListener panelListener)
    {
        super(context);
        itemView = null;
        optionList = null;
        this.payState = payState;
        this.panelListener = panelListener;
        ResourceLoader resLoader = ResourceLoader.from(context);
        Drawable bgDrawable = 
        		DrawableUtil.stateDrawable(DrawableUtil.stateDrawable(true), DrawableUtil.stateDrawable(false));
        resLoader.loadDrawable(1016, Dimens.iconDrawableSize, Dimens.iconDrawableSize);
        Drawable drawable = resLoader.loadDrawable(1011);
        setOrientation(LinearLayout.VERTICAL);
        // This resets the selection, so payState.removableItems must not be empty here or the next
        // line throws.
        this.payState.selectedRemovableIndex = 0;
        itemView = new OptionItemView(context, bgDrawable, resLoader.loadDrawable(1031), drawable);
        itemView.setTitle(((ListItem)this.payState.removableItems.get(this.payState.selectedRemovableIndex)).getTitle());
        itemView.setOnClickListener(new RemovableHeaderClickListener(this));
        addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.headerHeight));
        optionList = new OptionListView(context, this.payState.removableItems, this);
        // This single highlight drawable becomes the icon of each row whose item state is 1, and
        // that icon is the remove control.
        ArrayList list = new ArrayList();
        list.add(resLoader.loadDrawable(1016, Dimens.iconDrawableSize, Dimens.iconDrawableSize));
        optionList.setHighlights(list);
        optionList.show();
        optionList.setVisibility(View.GONE);
        addView(optionList);
    }

    final void toggleList()
    {
        if(optionList == null)
        	return;
		// GONE opens the list; any other visibility closes it.
		int visible = optionList.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        optionList.setVisibility(visible);
        
        // When closing, the title of the selected item is restored. When opening, or with no
        // item left, the header goes blank.
        if(visible == View.GONE && payState.selectedRemovableIndex >= 0)
        	itemView.setTitle(((ListItem)payState.removableItems.get(payState.selectedRemovableIndex)).getTitle());
        else
    	    itemView.setTitle("");

    }

    public final void refresh()
    {
        // Only flips the list, so two calls restore the previous visibility.
        toggleList();
    }

    @Override
    public final void onRemove(int index) 
    {
    	if(panelListener != null)
    		panelListener.onItemRemoved(index);
    }

    @Override
    public final void onSelect(int index)
    {
        // The index is stored before toggleList so the header shows the new item when the list
        // closes.
        payState.selectedRemovableIndex = index;
		
        toggleList();
        // This title stands even when toggleList just opened the list and blanked the header.
        itemView.setTitle(((ListItem)payState.removableItems.get(index)).getTitle());
    }
    
    public final void removeItem(int index)
    {
    	// An out-of-range index removes nothing but still runs the index update below.
    	if(payState.removableItems != null && index < payState.removableItems.size())
    		payState.removableItems.remove(index);
    	
    	if(payState.removableItems != null && payState.removableItems.size() > 0)
    	{
    		// Keeps the index on the same item: with items A, B, C and C selected at 2, removing A
    		// gives 1. Removing the selected item falls back to 0, and removing a later item
    		// leaves the index as it is.
    		if(index == payState.selectedRemovableIndex)
    			payState.selectedRemovableIndex = 0;
    		else if(index < payState.selectedRemovableIndex)
    			payState.selectedRemovableIndex -= 1;
    	}
    	else
    		payState.selectedRemovableIndex = -1;
    	// Rebuilds the rows from the shortened list; the header title is not updated here.
    	optionList.refreshViews();
    }
}
