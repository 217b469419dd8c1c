/*
 * Text of a type-0 AgreementCheckView that toggles the owner's check box on each tap, flipping the
 * checked flag and redrawing through updateImage.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

final class CheckTextView extends TextView {
	final AgreementCheckView owner;

	CheckTextView(final AgreementCheckView control, final Context context) {
		super(context);
		owner = control;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Consuming ACTION_DOWN is what lets the matching ACTION_UP reach this view, and the
		// toggle happens on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.checked = !owner.checked;
			owner.updateImage();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
