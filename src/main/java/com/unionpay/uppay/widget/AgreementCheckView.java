/*
 * Builds an agreement row with a tappable check-box image on the left. To its right sits either
 * plain text that also toggles the box, or underlined, link-coloured text whose click goes to
 * LinkClickListener. The checked flag, the check-box view and the PayModel are package-visible, so
 * CheckClickListener and CheckTextView flip the flag and swap the image directly. setChecked and
 * updateImage do the same from outside, showing drawable 1021 when checked and 1020 when not.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.DensityUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.UiConstants;

public final class AgreementCheckView extends RelativeLayout {
	/**
	 * The text's RIGHT_OF rule refers to this id, so it must stay the id set on the check box.
	 */
	private int checkBoxId = 10000;
	ImageView checkBox = null;
	boolean checked = false;
	PayModel appModel = null;

	public AgreementCheckView(final Context context, final String text,
			final int type) {
		super(context);
		appModel = ModelProvider.get(context);

		this.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		this.setBackgroundColor(Color.TRANSPARENT);

		checkBox = new ImageView(context);
		// The row starts with the unchecked image, matching checked = false.
		checkBox.setBackgroundDrawable(appModel.drawables
				.loadDrawable(1020));
		checkBox.setOnClickListener(new CheckClickListener(this));
		checkBox.setId(checkBoxId);

		RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(
				Dimens.iconSize, Dimens.iconSize);
		r.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(checkBox, r);

		TextView words;
		// Type 0 makes the whole text a toggle for the box. Any other value makes it a link: the
		// underline spans the full text, and the colour comes from a state list built from
		// LINK_COLOR and blue.
		if (type == 0) {
			words = new CheckTextView(this, context);
			words.setTextColor(UiConstants.TEXT_COLOR_PRIMARY);
			words.setTextSize(DensityUtil
					.spToPx(UiConstants.TEXT_SIZE_NORMAL));
			words.setText(text);
		} else {
			words = new TextView(context);
			words.setOnClickListener(new LinkClickListener(this, context));

			ColorStateList csl = DrawableUtil.createStateList(new int[] {
					UiConstants.LINK_COLOR, Color.BLUE });
			words.setTextColor(csl);
			words.setTextSize(DensityUtil
					.spToPx(UiConstants.TEXT_SIZE_NORMAL));

			final SpannableString highlighted = new SpannableString(text);
			highlighted.setSpan(new UnderlineSpan(), 0, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			words.setText(highlighted);
		}

		r = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		r.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		r.addRule(RelativeLayout.RIGHT_OF, checkBoxId);
		r.leftMargin = Dimens.padding;
		addView(words, r);
	}

	final void updateImage() {
		if (checked) {
			checkBox.setBackgroundDrawable(appModel.drawables
					.loadDrawable(1021));
		} else {
			checkBox.setBackgroundDrawable(appModel.drawables
					.loadDrawable(1020));
		}
	}

	public final void setChecked(final boolean state) {
		// The image is redrawn only on a real change, so setting the current state again does
		// nothing.
		if (state != checked) {
			checked = state;
			updateImage();
		}
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Focus listeners are attached to the check box rather than to this layout, so focus changes
	 * are reported for the box itself.
	 */
	@Override
	public final void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		checkBox.setOnFocusChangeListener(listener);
	}
}
