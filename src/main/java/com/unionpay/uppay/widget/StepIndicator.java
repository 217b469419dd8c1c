/*
 * Shows progress through the payment steps as a row of equal-width segments: the first ones use
 * drawable 1038 and the rest use 1039. The segment count (3 or 4) and how many segments get the
 * first image come from the current PayModel state and the step code. updateStep clears and
 * rebuilds the row. onAttachedToWindow calls updateStep again, so the row reflects the state at
 * the moment the view is shown rather than at construction.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.ModelProvider;

public final class StepIndicator extends LinearLayout {
	private int stepCode, segmentCount = 0;
	private LinearLayout dotContainer = null;
	private Context context;
	private int segmentWidth = 0;

	public StepIndicator(final Context context, final int code) {
		super(context);
		this.context = context;
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		dotContainer = new LinearLayout(this.context);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(dotContainer);

		stepCode = code;
		buildDots(code);

	}

	private void buildDots(final int code) {
		final PayModel appModel = ModelProvider.get(context);
		// There are three segments when locked, or when neither verified nor special, and four
		// otherwise.
		if (appModel.state.isLocked
				|| (!appModel.state.isVerified && !appModel.state.isSpecial)) {
			segmentCount = 3;
		} else {
			segmentCount = 4;
		}

		int filledDots;
		// In the three-segment layout an unlisted code fills one segment and 20005 fills all
		// three. In the four-segment layout an unlisted code fills every segment.
		if (segmentCount == 3 || appModel.state.isLocked) {
			if (code == 20001 || code == 20007) {
				filledDots = 2;
			} else if (code == 20005) {
				filledDots = 3;
			} else {
				filledDots = 1;
			}
		} else if (segmentCount == 4) {
			if (code == 20004)
				filledDots = 1;
			else if (code == 20010 || code == 20008 || code == 20009)
				filledDots = 2;
			else if (code == 20001 || code == 20007) {
				filledDots = 3;
			} else {
				filledDots = 4;
			}
		} else {
			filledDots = 1;
		}
		// Each segment gets the screen width minus padding on both sides, split evenly. Integer
		// division drops the remainder: for example, (720 - 2*20) / 3 = 226, leaving 2 pixels
		// unused.
		segmentWidth = (Dimens.screenWidth - Dimens.padding * 2)
				/ segmentCount;
		for (int i = 0; i < filledDots; i++) {
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					segmentWidth, Dimens.dotHeight);
			ImageView iv = new ImageView(context);
			iv
					.setBackgroundDrawable(appModel.drawables
							.loadDrawable(1038));
			dotContainer.addView(iv, l);
		}
		for (int i = 0; i < segmentCount - filledDots; i++) {
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					segmentWidth, Dimens.dotHeight);
			ImageView iv = new ImageView(context);
			iv
					.setBackgroundDrawable(appModel.drawables
							.loadDrawable(1039));
			dotContainer.addView(iv, l);
		}
	}

	public final void updateStep(final int code) {
		stepCode = code;
		// The old segments are removed first so the row does not grow on each rebuild.
		dotContainer.removeAllViews();
		buildDots(code);
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateStep(stepCode);
	}
}
