package com.unionpay.uppay.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.util.UiConstants;

/**
 * The plugin's dialog: a message with a confirm button and, for a choice, a second (cancel)
 * button; or a progress message without buttons. It shows itself once its message is set, and only
 * its buttons close it. Each button closes it until a listener of its own is set.
 */
public final class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final LabelView message;
    private final ProgressBar progress;
    private final LinearLayout buttons;
    private final Button confirmButton;
    private final Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and touches outside do not close it; only a button or dismiss() does.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(Dimens.sectionMargin, Dimens.sectionMargin, Dimens.sectionMargin, Dimens.margin);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        layout.addView(progress);
        message = new LabelView(context, "");
        message.initStyle();
        layout.addView(message);
        buttons = new LinearLayout(context);
        confirmButton = new Button(context);
        // Both buttons start with this dialog as listener, so by default either one just closes
        // it.
        confirmButton.setOnClickListener(this);
        cancelButton = new Button(context);
        cancelButton.setOnClickListener(this);
        buttons.addView(confirmButton);
        buttons.addView(cancelButton);
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        // The default action of either button.
        dismiss();
    }

    public void setMessage(String text) {
        setMessage(text, false);
    }

    /** With a choice, the confirm button goes on and the cancel one stops. */
    public void setMessage(String text, boolean withChoice) {
        setMessageWithButtons(text, UiConstants.LEFT_BUTTON_TEXT, UiConstants.RIGHT_BUTTON_TEXT, withChoice);
    }

    public void setMessageWithButtons(String text, String confirmText, String cancelText, boolean withChoice) {
        message.setText(text);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        // Without a choice only the confirm button shows.
        cancelButton.setVisibility(withChoice ? View.VISIBLE : View.GONE);
        // Called again on a shown dialog, it only updates the text and buttons.
        show();
    }

    public void setProgressMessage(String text) {
        message.setText(text);
        // The button row is hidden, and since the dialog cannot be cancelled, the caller has to
        // dismiss it. Nothing here shows the row again or hides the bar, so later setMessage calls
        // keep this look.
        progress.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.GONE);
        show();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Replaces the closing default: the dialog stays open unless the new listener dismisses
        // it.
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
