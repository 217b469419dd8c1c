/*
 * Builds the SMS code page: a numeric code field, a send button that starts SendSmsTask with the
 * card's phone number and the button itself, and a next-step button. Clicks that reach onClick are
 * told apart by identity. The send button only sends; any other view stores the typed code in
 * payInfo.cardInput and then starts CheckCardTask with the bound card's id.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.task.CardTaskParams;
import com.unionpay.uppay.task.CheckCardTask;
import com.unionpay.uppay.task.SendSmsTask;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.IconButton;
import com.unionpay.uppay.widget.InputField;

/**
 * The SMS code for the bound card (code 20010), sent to its bound phone; then the card's check.
 */
public final class VerifyCodeView extends BaseLayout implements View.OnClickListener {
    /**
     * Kept so that initView can reset the entry and onClick can read it.
     */
    private final InputField code;
    private final IconButton sendButton;

    public VerifyCodeView(Context context) {
        super(context);
        LinearLayout page = createPage(20010);
        code = addInput(page, UiConstants.verifyCodeHint, InputType.TYPE_CLASS_NUMBER, 6);
        sendButton = new IconButton(context, UiConstants.sendCodeText,
                DrawableUtil.createStateDrawable(context, DrawableUtil.SMS_BUTTON),
                Dimens.iconButtonWidth, Dimens.iconButtonHeight);
        sendButton.setLabelColor(UiConstants.primaryButtonTextColor);
        sendButton.setOnClickListener(this);
        page.addView(sendButton);
        addButton(page, UiConstants.nextStepText);
    }

    public void initView() {
        code.clearText();
    }

    /** Sends a code to the bound phone; the button waits out its countdown. */
    public void startTimer() {
        // The phone number is read at each call, so it is whatever cardInput holds at that moment.
        // The button goes along in the params, so the task gets the view it works on.
        new SendSmsTask(context).execute(new CardTaskParams(payInfo.cardInput.getPhoneNumber(), sendButton));
    }

    @Override
    public void onClick(View view) {
        // This is an identity check. Only the send button sends a code, and any other view routed
        // here submits the entered code.
        if (view == sendButton) {
            startTimer();
            return;
        }
        // The code is stored before CheckCardTask is created, so cardInput already holds it when
        // the check starts. An untouched field stores an empty string.
        payInfo.cardInput.setMsgVerfiyCode(code.getEditText().getText().toString());
        new CheckCardTask(context).execute(new CardTaskParams(payInfo.cardInfo.getId()));
    }
}
