/*
 * Supplies row views for an OptionListView by reading that list's package-visible fields directly:
 * items for titles and states, drawables for the selected icon, and the shared background and icon
 * drawables. Each row is tagged with its position for OptionClickListener. A row's optional icon
 * is tagged with the same position and wired to a RemoveClickListener.
 */
package com.unionpay.mpay_2.upview.listview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.mpay_v2.model.ListItem;

final class OptionAdapter extends BaseAdapter
{
    final OptionListView    outer;

    OptionAdapter(OptionListView listView)
    {
        super();
        outer = listView;
    }
    
	@Override
	public final int getCount()
	{
		// A null items list counts as empty.
		if(outer.items != null && outer.items.size() > 0)
			return outer.items.size();
		else
			return 0;
	}

	@Override
	public final Object getItem(int i)
	{
		// Rows are identified only by the position tags set in getView, not by item or id.
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewgroup)
	{
        Drawable seletedIcon = null;
        OptionItemView optionitemview;
        
        if(viewgroup != null)
        {
            // Keeps the parent's children from taking focus.
            viewgroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
		
        // A row's icon is fixed when it is built, so a recycled row is reused only when it was
        // built with the icon this item's state asks for.
        if(convertView == null || ((OptionItemView)convertView).hasIcon() !=
        		(((ListItem)outer.items.get(position)).getState() == 1 && outer.drawables != null))
        {
        	// Only items in state 1 get an icon, and only when the list has highlight drawables;
        	// the first drawable is the one used.
        	if(((ListItem)outer.items.get(position)).getState() == 1 && 
        			outer.drawables != null)
        	{
        		seletedIcon = (Drawable)outer.drawables.get(0);
        	}
        	else
        	{
        		seletedIcon = null;
        	}
        	
        	optionitemview = new OptionItemView(outer.context,
        			outer.backgroundDrawable,
        			seletedIcon,
        			outer.iconDrawable);
            optionitemview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView = optionitemview;
        }
        else
        {
            optionitemview = (OptionItemView)convertView;
        }
        // OptionClickListener reads this tag to report which row was tapped.
        convertView.setTag(Integer.valueOf(position));
		
        optionitemview.setTitle(((ListItem)outer.items.get(position)).getTitle());
        // A new listener is made on each call; it does nothing when the row was built without an
        // icon.
        optionitemview.setIconClickListener(new RemoveClickListener(this));
        optionitemview.setIconTag(position);
        		
        return convertView;
	}
}
