/*
 * Stacks one BankCardItemView per card, top to bottom. The item whose card id equals the current
 * card id in PayModel is drawn checked, and its position is recorded. setSelectedIndex only stores
 * a number and does not change any item's checked state.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.DensityUtil;
import com.unionpay.uppay.util.ModelProvider;

import java.util.List;

public final class BankCardListView extends RelativeLayout {
	private int selectedIndex;

	public BankCardListView(final Context context, final List cardList) {
		super(context);

		selectedIndex = 0;

		buildItems(context, cardList);
	}

	private void buildItems(final Context context, final List cardList) {
		final PayModel appModel = ModelProvider.get(context);
		final int count = cardList.size();
		final int padding = DensityUtil.dpToPxOffset(5);

		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			BankCardInfo info = (BankCardInfo) cardList.get(i);
			BankCardItemView view = new BankCardItemView(context, info);
			// If no card matches, selectedIndex stays 0. If ids repeat, several items are checked
			// and the last match sets the index.
			if (appModel.cardInfo.getId().equals(info.getId())) {
				view.setChecked(true);
				selectedIndex = i;
			}

			// Ids run 10015, 10016, and so on, and each later item is placed BELOW 10014 + i, the
			// previous item's id; for example, i = 2 (id 10017) sits below 10016.
			view.setId(10015 + i);

			if (i == 0) {
				l.topMargin = padding;
			} else {
				l.addRule(RelativeLayout.BELOW, 10014 + i);
			}

			addView(view, l);
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(final int i) {
		selectedIndex = i;
	}
}
