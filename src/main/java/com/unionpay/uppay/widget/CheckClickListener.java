/*
 * Toggles the owning AgreementCheckView's checked flag when its check box is tapped. It swaps the
 * image to drawable 1021 when checked or 1020 when unchecked, the same images updateImage uses.
 */
package com.unionpay.uppay.widget;

import android.view.View;

final class CheckClickListener implements View.OnClickListener {
	final AgreementCheckView owner;

	CheckClickListener(final AgreementCheckView control) {
		owner = control;
	}

	@Override
	public final void onClick(View v) {
		owner.checked = !owner.checked;
		if (owner.checked) {
			owner.checkBox
					.setBackgroundDrawable(owner.appModel.drawables
							.loadDrawable(1021));
		} else {
			owner.checkBox
					.setBackgroundDrawable(owner.appModel.drawables
							.loadDrawable(1020));
		}
	}
}
