/*
 * Lays out one option row: a single-line title on the left and, when any icon is given, a
 * right-aligned horizontal strip holding icon2 and then icon1. Only icon1 is kept in a field, so
 * it alone can take a click listener and a tag, which OptionAdapter uses for removal. hasIcon
 * reports whether icon1 exists, and OptionAdapter uses that to decide whether a recycled row can
 * be reused.
 */
package com.unionpay.mpay_2.upview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.model.Dimens;

public final class OptionItemView extends RelativeLayout
{

    private Context    context;
    private TextView title;
    private ImageView    icon;

    public OptionItemView(Context ctx, Drawable bgDrawable, Drawable icon1, Drawable icon2)
    {
        super(ctx);
        title   = null;
        icon    = null;
        context = ctx;
        if(bgDrawable != null)
            setBackgroundDrawable(bgDrawable);
        // The same padding applies on all four sides.
        int padding = Dimens.padding;
        setPadding(padding, padding, padding, padding);
        LinearLayout layout = null;
        
        // With neither icon the strip is skipped and the title spans the row.
        if(icon1 != null || icon2 != null)
        {
            layout = new LinearLayout(ctx);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // The strip needs an id so the title can be placed LEFT_OF it.
            layout.setId(layout.hashCode());
            
            if(icon2 != null)
            {
	            ImageView iconImg = new ImageView(ctx);
	            iconImg.setId(iconImg.hashCode());
	            iconImg.setBackgroundDrawable(icon2);
	            layout.addView(iconImg);
            }
            
            // icon1 follows icon2 in the strip, set apart from it by the left margin.
            if(icon1 != null)
            {
                icon    = new ImageView(context);
                icon.setBackgroundDrawable(icon1);
                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize);
                iconLayoutParams.leftMargin = Dimens.margin;
                layout.addView(icon, iconLayoutParams);
            }
            	
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Dimens.itemHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The strip sits inside the row's own right padding plus a further Dimens.padding.
            layoutParams.rightMargin = Dimens.padding;
            addView(layout, layoutParams);
        }
        
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Dimens.itemHeight);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        
        // This rule stops the title at the strip's left edge, so a long title is cut short instead
        // of running under the icons.
        if(layout != null)
            textParams.addRule(RelativeLayout.LEFT_OF, layout.getId());
        
        textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textParams.rightMargin = textParams.leftMargin = Dimens.margin;
        title = new TextView(ctx);
        // Size 20 uses the TextView default unit, scaled pixels; long titles are cut in the
        // middle.
        title.setTextSize(20.0F);
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setSingleLine();
        addView(title, textParams);
    }

    final boolean hasIcon()
    {
        return icon != null;
    }

    public final void setIconTag(int tag)
    {
        // Rows built without icon1 ignore the tag and listener calls.
        if(icon != null)
        {
            icon.setTag(Integer.valueOf(tag));
        }
    }

    public final void setIconClickListener(View.OnClickListener listener)
    {
        if(icon != null)
        {
            icon.setOnClickListener(listener);
        }
    }

    public final void setTitle(String text)
    {
        if(title != null)
        {
            // Text is parsed as HTML, so markup in titles is rendered and entities are decoded.
            title.setText(Html.fromHtml(text));
        }
    }
}
