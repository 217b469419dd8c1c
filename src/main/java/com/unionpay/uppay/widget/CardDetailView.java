/*
 * Shows the current card as one row. A left column holds the name and card type side by side, the
 * card number below them and, when created, a remaining-amount view below that, with a delete icon
 * button at the right edge. The constructor only builds empty labels; refreshText fills them from
 * the shared PayModel and can be called again whenever the card or state changes. Clicks on the
 * delete button go to CardDetailClickListener, and the package-visible dialog field holds a
 * ConfirmDialog for the click listeners.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.util.UpLog;

public final class CardDetailView extends RelativeLayout {
	private Button deleteButton;
	private LabelView numberView;
	private LabelView typeView;
	private LabelView nameView;
	private RemainingAmountView remainingView;

	public CardDetailView(final Context context) {
		super(context);
		deleteButton = null;
		numberView = null;
		typeView = null;
		nameView = null;
		remainingView = null;
		dialog = null;
		// The listener is created before the layout is built and is attached to the delete button
		// at the end of the constructor.
		clickListener = new CardDetailClickListener(this);

		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		Log.e("uppay", "CardDetailInfoControl.createCardDetailView() +++");

		PayModel appModel = ModelProvider.get(getContext());

		// Left side: number, type, and remaining
		RelativeLayout side;

		RelativeLayout.LayoutParams r;
		side = new RelativeLayout(context);
		r = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		r.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		r.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		r.leftMargin = Dimens.contentMargin;
		addView(side, r);

		nameView = new LabelView(context, UiConstants.TEXT_SIZE_NORMAL,
				UiConstants.TEXT_COLOR_LABEL, "");
		// Ids 10008 (name) and 10002 (number) anchor the RIGHT_OF, BELOW and ALIGN_LEFT rules of
		// the other views in this column.
		nameView.setId(10008);
		r = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		side.addView(nameView, r);

		typeView = new LabelView(context, UiConstants.TEXT_SIZE_NORMAL,
				UiConstants.TEXT_COLOR_LABEL, "");
		r = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		r.addRule(RelativeLayout.RIGHT_OF, 10008);
		side.addView(typeView, r);

		numberView = new LabelView(context, UiConstants.TEXT_SIZE_NORMAL,
				UiConstants.TEXT_COLOR_LABEL, "");
		numberView.setId(10002);
		r = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		r.addRule(RelativeLayout.BELOW, 10008);
		r.addRule(RelativeLayout.ALIGN_LEFT, 10008);
		side.addView(numberView, r);

		// remainingView stays null when locked or when the merchant has no remaining amount;
		// refreshText calls it only when it exists, not locked and stage is not 2.
		if (!appModel.state.isLocked) {
			if (appModel.merchantInfo.getMerchantRemainingAmount() != null) {
				remainingView = new RemainingAmountView(context);
				r = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				r.addRule(RelativeLayout.BELOW, 10002);
				r.addRule(RelativeLayout.ALIGN_LEFT, 10008);
				side.addView(remainingView, r);
			}
		}

		// Right side: delete button

		side = new RelativeLayout(context);
		r = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		r.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		r.rightMargin = Dimens.padding;
		addView(side, r);
		deleteButton = new Button(context);
		deleteButton.setBackgroundColor(Color.TRANSPARENT);
		// The transparent colour is replaced at once by the delete icon drawable.
		deleteButton.setBackgroundDrawable(DrawableUtil.createDrawable(context,
				DrawableUtil.DELETE_ICON));
		r = new RelativeLayout.LayoutParams(Dimens.buttonSize,
				Dimens.buttonSize);
		r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		r.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		side.addView(deleteButton, r);

		Log.e("uppay", "CardDetailInfoControl.createCardDetailView() ---");

		deleteButton.setOnClickListener(clickListener);
	}

	ConfirmDialog dialog = null;
	private View.OnClickListener clickListener;

	/**
	 * Name, id, type and state are read from PayModel on each call. nameView, typeView and
	 * numberView always exist after construction, so only remainingView is checked for null.
	 */
	public final void refreshText() {
		UpLog.print("uppay", "updateViewText +++");

		PayModel appModel = ModelProvider.get(getContext());

		nameView.setText(appModel.cardInfo.getName());
		final String originalCardNumber = appModel.cardInfo.getId();
		// only the last four digits are logged
		UpLog.print("uppay", "originalCardNumber:"
				+ originalCardNumber.replaceAll("\\d(?=\\d{4})", "*"));
		UpLog.print("uppay", "originalCardNumber length:"
				+ originalCardNumber.length());
		// Verified, unlocked cards show every digit in groups of four with no trailing space, so
		// the 19 digits 1234567890123456789 become "1234 5678 9012 3456 789". Otherwise only the
		// first and last four digits show, so 1234567890123456 becomes "1234 **** **** 3456".
		StringBuffer sb = new StringBuffer();
		if (appModel.state.isVerified && !appModel.state.isLocked) {
			final int length = originalCardNumber.length();
			for (int i = 0; i < length; i += 4) {
				int endIndex = i + 4;
				if (endIndex > length) {
					endIndex = length;
				}
				sb.append(originalCardNumber.substring(i, endIndex));
				// A separator is added only when more digits follow, so the final group never ends
				// with a space.
				if (endIndex < length) {
					sb.append(' ');
				}
			}
		} else {
			// The masked middle is the same fixed text whatever the number's length.
			sb.append(originalCardNumber.substring(0, 4));
			sb.append(" **** **** ");
			sb.append(originalCardNumber.substring(originalCardNumber.length()
					- 4));
		}
		numberView.setText(sb.toString());

		String typeText;
		if (appModel.cardInfo == null) {
			typeText = "";
		} else {
			String type = appModel.cardInfo.getType();
			// Type names match ignoring case, and any other value leaves the type label with null
			// text.
			if ("DebitCard".equalsIgnoreCase(type)) {
				typeText = UiConstants.DEBIT_CARD_TEXT;
			} else if ("CreditCard".equalsIgnoreCase(type)) {
				typeText = UiConstants.CREDIT_CARD_TEXT;
			} else if ("PrepaidCard".equalsIgnoreCase(type)) {
				typeText = UiConstants.PREPAID_CARD_TEXT;
			} else {
				typeText = null;
			}
		}
		typeView.setText(typeText);
		if (remainingView != null && !appModel.state.isLocked && appModel.state.stage != 2) {
			remainingView.refresh();
		}

		UpLog.print("uppay", "updateViewText ---");
	}

	/**
	 * INVISIBLE keeps the button's space reserved in the row, unlike GONE.
	 */
	public final void setButtonVisible(final boolean visible) {
		if (visible)
			deleteButton.setVisibility(View.VISIBLE);
		else
			deleteButton.setVisibility(View.INVISIBLE);
	}
}
