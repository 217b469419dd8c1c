package com.unionpay.uppay.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.util.ViewFactory;
import com.unionpay.uppay.widget.BankCardListView;
import com.unionpay.uppay.widget.CardDetailView;
import com.unionpay.uppay.widget.LabelView;
import com.unionpay.uppay.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The order page after the card engine started (code 20004): the order, the cards of the SD
 * reader or the bound card, and the amount limit when the order is over it, which allows no next
 * step.
 */
public final class OrderView extends BaseLayout implements View.OnClickListener {
    private BankCardListView cardList;

    public OrderView(Context context) {
        super(context);
        // The page is built at once in the constructor, and later show() calls rebuild it from the
        // model.
        show();
    }

    /** Builds the page from the model as it is now. */
    public void show() {
        LinearLayout page = createPage(20004);
        List<String> rows = new ArrayList<String>();
        rows.add(payInfo.paaInfo.getMerchantName());
        rows.add(payInfo.paaInfo.getOrderContent());
        // formatAmount gives null when the order has no amount.
        rows.add(ModelProvider.formatAmount(payInfo.paaInfo.getTransAmount()));
        page.addView(new OptionListView(context, null, rows),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (payInfo.state.sdCardPay) {
            // The first card is the default when none was chosen, so bankCardList must hold at
            // least one card here.
            if (payInfo.cardInfo == null)
                payInfo.cardInfo = (BankCardInfo) payInfo.bankCardList.get(0);
            cardList = new BankCardListView(context, payInfo.bankCardList);
            page.addView(cardList);
        } else if (!payInfo.state.noBinding) {
            CardDetailView detail = new CardDetailView(context);
            page.addView(detail);
            detail.refreshText();
        }
        if (payInfo.state.overLimit)
            page.addView(new LabelView(context, UiConstants.OVER_LIMIT_MSG
                    + String.format(Locale.US, "%.2f", payInfo.limitAmount)));
        // Over the limit the button is disabled, so the page offers no next step.
        addButton(page, UiConstants.nextStepText).setEnabled(!payInfo.state.overLimit);
    }

    /** SD card: its password; bound card: the SMS code; else the card and phone input. */
    @Override
    public void onClick(View view) {
        Activity activity = (Activity) context;
        ViewFactory views = payInfo.viewFactory;
        if (payInfo.state.sdCardPay) {
            // The selection is read from the list at the moment of the tap.
            payInfo.selectedCardInfo = (BankCardInfo) payInfo.bankCardList.get(cardList.getSelectedIndex());
            PasswordView passwordView = (PasswordView) views.getView(20001);
            // The password screen is cached, so the last entry is cleared before it is shown.
            passwordView.clearInput();
            activity.setContentView(passwordView);
        } else if (!payInfo.state.noBinding) {
            VerifyCodeView verifyCodeView = (VerifyCodeView) views.getView(20010);
            verifyCodeView.initView();
            activity.setContentView(verifyCodeView);
            // The countdown starts only after the view has been set as the content.
            verifyCodeView.startTimer();
        } else {
            BankCardInputView inputView = views.createInputView(activity);
            // The input screen is cached, so its fields are reset before it is shown.
            inputView.resetFields();
            activity.setContentView(inputView);
        }
    }
}
