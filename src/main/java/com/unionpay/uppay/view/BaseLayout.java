package com.unionpay.uppay.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.ModelProvider;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.InputField;
import com.unionpay.uppay.widget.StepIndicator;
import com.unionpay.uppay.widget.TitleBar;

/**
 * Base of the payment's screens, which live in a PayActivity and read its model.
 */
public class BaseLayout extends RelativeLayout {
    protected Context context;
    protected PayModel payInfo;

    public BaseLayout(Context context) {
        super(context);
        this.context = context;
        // The context must be a PayActivity. The model is read once here and kept for the screen's
        // life.
        this.payInfo = ModelProvider.get(context);
    }

    /** The screen's main button stands out from the other. */
    protected final void setupButtons(Button primary, Button secondary) {
        // The main button is bold and the other plain.
        primary.setTypeface(Typeface.DEFAULT_BOLD);
        secondary.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Clears this screen and starts it anew: the title bar, the step indicator of the screen's
     * code (none for 0), then the rows added to the returned page.
     */
    protected final LinearLayout createPage(int code) {
        // The old page is removed first, so calling this again rebuilds the screen instead of
        // stacking a second page.
        removeAllViews();
        setBackgroundColor(UiConstants.BACKGROUND_COLOR);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // The title bar has a fixed height from Dimens, whatever its text.
        page.addView(new TitleBar(context, UiConstants.PAY_TITLE),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dimens.TITLE_BAR_HEIGHT));
        // Code 0 gives a page with no step indicator.
        if (code != 0)
            page.addView(new StepIndicator(context, code));
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }

    /** A full-width button that reports to this screen, which is its OnClickListener. */
    protected final Button addButton(LinearLayout page, String text) {
        Button button = new Button(context);
        // The button's pressed art is GLOBAL_BUTTON + 1.
        button.setBackgroundDrawable(DrawableUtil.createStateDrawable(context, DrawableUtil.GLOBAL_BUTTON));
        button.setTextColor(UiConstants.primaryButtonTextColor);
        button.setText(text);
        // A subclass calling this must implement OnClickListener, or the cast fails. All of a
        // screen's buttons reach the same onClick.
        button.setOnClickListener((OnClickListener) this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dimens.buttonHeight);
        // The bottom margin is 0, so the next row's top margin alone sets the gap.
        params.setMargins(Dimens.margin, Dimens.sectionMargin, Dimens.margin, 0);
        page.addView(button, params);
        return button;
    }

    protected final InputField addInput(LinearLayout page, String hint, int inputType, int maxLength) {
        InputField field = new InputField(context);
        field.getEditText().setHint(hint);
        field.getEditText().setInputType(inputType);
        // setFilters replaces every filter, so the length cap is the field's only one, for example
        // 3 for CVN2 or 6 for the password.
        field.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(Dimens.margin, Dimens.margin, Dimens.margin, 0);
        page.addView(field, params);
        return field;
    }
}
