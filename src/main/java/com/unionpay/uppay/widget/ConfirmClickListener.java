/*
 * On click, closes the dialog held by the detail listener's owner. When the payment state is
 * locked, it runs DeleteCardTask. Otherwise it resets the payment, marks the state verified, shows
 * order view 20004 and replaces the activity's content with a newly created bank card input view
 * whose fields are cleared.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.task.DeleteCardTask;
import com.unionpay.uppay.task.CardTaskParams;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.PaymentHelper;
import com.unionpay.uppay.view.BankCardInputView;
import com.unionpay.uppay.view.OrderView;

final class ConfirmClickListener implements View.OnClickListener {
	final CardDetailClickListener detailListener;
	final PayActivity activity;

	ConfirmClickListener(final CardDetailClickListener detail_listener,
			final PayActivity activity) {

		detailListener = detail_listener;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PayModel appModel = ModelProvider.get(activity);
		detailListener.owner.dialog.dismiss();
		Context context = detailListener.owner.getContext();
		// The locked path skips the payment reset and starts DeleteCardTask with a default
		// CardTaskParams.
		if (appModel.state.isLocked) {
			new DeleteCardTask(context).execute(new CardTaskParams());
		} else {
			// The reset comes before isVerified is set to true, so the verified flag holds when
			// the order and input views are built.
			PaymentHelper.resetPayment(context);
			appModel.state.isVerified = true;
			OrderView orderView = (OrderView) ModelProvider
					.get(context).viewFactory.getView(20004);
			orderView.show();

			BankCardInputView bankCardInputView = (BankCardInputView) ModelProvider
					.get(context).viewFactory.createInputView(activity);
			bankCardInputView.resetFields();

			activity.setContentView(bankCardInputView);
		}
	}
}
