/*
 * Lays out a vertical list of strings, one row per item. Each row pairs an icon (or, with no icon,
 * a placeholder label) with the item text, both centred vertically. An empty vertical layout is
 * placed below the list after a section gap. Everything is built once in the constructor from the
 * list it is given; a null or empty list leaves the view with no children and without its own
 * layout params. The roundedBackground flag controls both a white rounded background and a rounded
 * rectangle drawn in onDraw.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.uppay.util.DensityUtil;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.UiConstants;

import java.util.List;

public final class OptionListView extends RelativeLayout {
	/**
	 * This is the id of the vertical list layout, and the trailing layout refers to it in its
	 * BELOW rule.
	 */
	private final int listId = 10000;

	private List items;
	private Drawable itemIcon;

	/**
	 * Read by buildList and onDraw, and set to false in the constructor before buildList runs.
	 */
	private boolean roundedBackground;

	public OptionListView(final Context context, final Drawable icon,
			final List items) {
		super(context);

		itemIcon = icon;
		this.items = items;
		roundedBackground = false;

		buildList(context);
	}

	private void buildList(final Context context) {
		if (items == null || items.size() == 0)
			return;

		RelativeLayout.LayoutParams l = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		l.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		setLayoutParams(l);
		// The background becomes a white rounded shape filled with the shared corner radii.
		if (roundedBackground) {
			ShapeDrawable myDrawable = new ShapeDrawable(new RoundRectShape(
					UiConstants.CORNER_RADII, null, null));
			myDrawable.getPaint().setStrokeWidth(3);
			myDrawable.getPaint().setColor(Color.WHITE);
			myDrawable.getPaint().setStyle(Style.FILL);
			setBackgroundDrawable(myDrawable);
		}

		LinearLayout into = new LinearLayout(context);
		l = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		into.setLayoutParams(l);
		into.setOrientation(LinearLayout.VERTICAL);
		into.setId(this.listId);
		addView(into);
		LinearLayout h;
		final int count = items.size();
		for (int i = 0; i < count; i++) {
			// horizontal layout
			h = new LinearLayout(context);
			h.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

			View view;
			// Without an icon, each row starts with a small PLACEHOLDER_TEXT label, so every row
			// still has a leading element before its text.
			if (itemIcon != null) {
				view = new ImageView(context);
				((ImageView) view).setBackgroundDrawable(itemIcon);
			} else {
				view = new LabelView(context, UiConstants.PLACEHOLDER_TEXT);
				((LabelView) view).initStyle();
				((LabelView) view).setTextSize(UiConstants.TEXT_SIZE_SMALL);
			}
			h.addView(view, linearLayoutParams);

			// Each entry is cast to String, so the list must hold only strings.
			LabelView t = new LabelView(context, (String) items.get(i));
			t.initStyle();
			t.setTextSize(UiConstants.TEXT_SIZE_SMALL);
			linearLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			// Item text sits 2dp to the right of its leading element, and each row is indented
			// 10dp inside the list.
			linearLayoutParams.leftMargin = DensityUtil.dpToPx(2);
			h.addView(t, linearLayoutParams);

			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewParams.leftMargin = DensityUtil.dpToPx(10);
			into.addView(h, viewParams);
		}
		// An empty vertical layout below the list adds SECTION_GAP of spacing under the last row.
		h = new LinearLayout(context);
		l = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.BELOW, this.listId);
		l.topMargin = DensityUtil.dpToPxOffset(UiConstants.SECTION_GAP);
		h.setLayoutParams(l);
		h.setOrientation(LinearLayout.VERTICAL);
		addView(h);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing beyond the default drawing happens unless roundedBackground is set.
		if (!roundedBackground)
			return;
		Paint p = ModelProvider.createPaint();
		p.setColor(UiConstants.TEXT_COLOR_PRIMARY);
		final int w = getWidth();
		final int h = getHeight();
		// The rectangle is inset by RECT_INSET on every side of the current size, so it follows
		// resizes. The x radius uses dpToPx(15) and the y radius uses dpToPxOffset(15).
		final RectF r = new RectF(DensityUtil.RECT_INSET,
				DensityUtil.RECT_INSET, w - DensityUtil.RECT_INSET, h
						- DensityUtil.RECT_INSET);
		canvas.drawRoundRect(r, DensityUtil.dpToPx(15), DensityUtil
				.dpToPxOffset(15), p);

	}
}
