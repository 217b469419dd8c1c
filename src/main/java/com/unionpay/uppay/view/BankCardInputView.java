/*
 * Builds the bank-card binding screen. It holds a title bar, a step indicator and a scrolling
 * form. The form's cell list holds a card-number field with a clear button, a phone field, an
 * optional SMS code field with a send button and an agreement checkbox, followed by a pair of
 * buttons and a spinner. The constructor only builds views and attaches listeners. The listener
 * classes in this package read the package-private fields, validate them with the static checkLuhn
 * and isValidPhone, and return focus through focusAndShowKeyboard. When attached, the view
 * registers a callback with its PayActivity and keeps the soft keyboard hidden.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.auxutil.CellItem;
import com.unionpay.uppay.auxutil.CellType;
import com.unionpay.uppay.model.Dimens;
import com.unionpay.uppay.util.DensityUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.AgreementCheckView;
import com.unionpay.uppay.widget.CellListView;
import com.unionpay.uppay.widget.IconButton;
import com.unionpay.uppay.widget.InputField;
import com.unionpay.uppay.widget.SpinnerView;
import com.unionpay.uppay.widget.StepIndicator;
import com.unionpay.uppay.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 */
public final class BankCardInputView extends BaseLayout {
    /**
     * Fixed by the constructor. When false, the code cell is never built, so verifyCodeInput and
     * sendCodeButton stay null; the methods below test verifyCodeInput for null before touching
     * it.
     */
    private boolean needVerifyCode = false;
    private Button leftButton = null;
    private Button rightButton = null;
    /**
     * Package-private so the click and dismiss listeners in this package can read, clear and focus
     * these fields directly.
     */
    InputField cardNumberInput = null;
    InputField phoneInput     = null;
    InputField verifyCodeInput = null;
    AgreementCheckView agreementCheckBox;
    private IconButton clearCardButton = null;
    
    /**
     * Each listener is created during field initialization and receives this view as its owner;
     * the constructor body attaches them to the views once those exist.
     */
    private TextWatcher cardNumberWatcher = new CardNumberTextWatcher(this);
    private OnClickListener leftClickListener = new LeftButtonListener(this);
    private OnClickListener rightClickListener = new NextStepClickListener(this);
    private OnClickListener clearClickListener = new ClearCardClickListener(this);
    IconButton sendCodeButton;
    /**
     * Attached only inside the needVerifyCode branch, so its clicks can only come after
     * sendCodeButton has been created.
     */
    private OnClickListener sendCodeClickListener = new SendSmsClickListener(this);
    
    public BankCardInputView(Context context, boolean needVerifyCode) {
        super(context);
        this.needVerifyCode = needVerifyCode;
        
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        this.setBackgroundColor(UiConstants.BACKGROUND_COLOR);
        
        // 标题栏
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Dimens.TITLE_BAR_HEIGHT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        TitleBar title = new TitleBar(this.context, UiConstants.inputViewTitle);
        // These ids chain the RelativeLayout rules: the indicator sits BELOW 10001, the scroll
        // view BELOW 10042, the button row BELOW the cell list 10005 and the spinner below the
        // button row 10043. Changing an id means changing the rule that names it.
        title.setId(10001);
        this.addView(title, titleParams);
        
        // 步骤条
        StepIndicator stepIndicator = new StepIndicator(this.context, 20008);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        indicatorParams.addRule(RelativeLayout.BELOW, 10001);
        indicatorParams.topMargin = Dimens.margin;
        indicatorParams.leftMargin = Dimens.margin;
        indicatorParams.rightMargin = Dimens.margin;
        stepIndicator.setId(10042);
        this.addView(stepIndicator, indicatorParams);
        
        
        // 正文部分
        ScrollView scrollView = new ScrollView(this.context);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollParams.addRule(RelativeLayout.BELOW, 10042);
        scrollParams.topMargin = Dimens.margin;
        scrollParams.leftMargin = Dimens.margin;
        scrollParams.rightMargin = Dimens.margin;
        scrollParams.bottomMargin = Dimens.margin;
        this.addView(scrollView, scrollParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        
        RelativeLayout contentLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.bottomMargin = Dimens.sectionMargin;
        scrollView.addView(contentLayout, contentParams);
        
        
        // 输入框列表
        List<CellItem> cells = new ArrayList<CellItem>();
        
        CellItem titleCell = new CellItem();
        titleCell.setType(CellType.ECellTitle);
        TextView titleText = new TextView(this.context);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setText(UiConstants.cellTitleText);
        titleText.setTextColor(UiConstants.titleTextColor);
        titleText.setTextSize(DensityUtil.spToPx(UiConstants.titleTextSize));
        titleCell.addView(titleText);
        cells.add(titleCell);
        
        // 卡号
        CellItem cardCell = new CellItem();
        cardCell.setType(CellType.ECellContainBtn);
        this.cardNumberInput = new InputField(this.context);
        this.cardNumberInput.getEditText().setTextSize(
                DensityUtil.spToPx(UiConstants.inputTextSize));
        this.cardNumberInput.getEditText().setHintTextColor(UiConstants.hintTextColor);
        this.cardNumberInput.getEditText().setHint(UiConstants.cardNumberHint);
        // 23 characters is more than the 19-digit maximum accepted on Next. NextStepClickListener
        // strips spaces before measuring, so spaces typed into this field do not count toward that
        // limit.
        this.cardNumberInput.getEditText().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(23)});
        this.cardNumberInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        cardCell.addView(this.cardNumberInput);
        StateListDrawable clearDrawable = DrawableUtil.createStateDrawable(
                this.context, DrawableUtil.CLEAR_ICON);
        this.clearCardButton = new IconButton(this.context, "", clearDrawable,
                Dimens.iconButtonWidth, Dimens.iconButtonHeight);
        cardCell.addView(this.clearCardButton);
        cells.add(cardCell);
        
        // 手机号
        CellItem phoneCell = new CellItem();
        phoneCell.setType(CellType.ECellContainBtn);
        this.phoneInput = new InputField(this.context);
        this.phoneInput.getEditText().setTextSize(
                DensityUtil.spToPx(UiConstants.inputTextSize));
        this.phoneInput.getEditText().setHintTextColor(UiConstants.hintTextColor);
        this.phoneInput.getEditText().setHint(UiConstants.phoneHint);
        // Eleven characters, the exact length that isValidPhone and the send-code listener both
        // require.
        this.phoneInput.getEditText().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(11)});
        this.phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneCell.addView(this.phoneInput);
        StateListDrawable placeholderDrawable = DrawableUtil.createStateDrawable(
                this.context, DrawableUtil.CLEAR_ICON);
        // 不可见的占位按钮，使手机号输入框与卡号输入框对齐
        IconButton placeholderButton = new IconButton(this.context, "", placeholderDrawable);
        placeholderButton.setVisibility(View.INVISIBLE);
        phoneCell.addView(placeholderButton);
        cells.add(phoneCell);
        
        // 短信验证码
        if (this.needVerifyCode) {
            CellItem codeCell = new CellItem();
            codeCell.setType(CellType.ECellContainBtn);
            this.verifyCodeInput = new InputField(this.context);
            this.verifyCodeInput.getEditText().setTextSize(
                    DensityUtil.spToPx(UiConstants.inputTextSize));
            this.verifyCodeInput.getEditText().setHintTextColor(UiConstants.hintTextColor);
            this.verifyCodeInput.getEditText().setHint(UiConstants.verifyCodeHint);
            // Six is also the minimum the Next listener accepts, so a code passes only at exactly
            // six characters.
            this.verifyCodeInput.getEditText().setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(6)});
            this.verifyCodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            codeCell.addView(this.verifyCodeInput);
            StateListDrawable sendDrawable = DrawableUtil.createStateDrawable(
                    this.context, DrawableUtil.SMS_BUTTON);
            this.sendCodeButton = new IconButton(this.context, UiConstants.sendCodeText,
                    sendDrawable, Dimens.iconButtonWidth, Dimens.iconButtonHeight);
            this.sendCodeButton.setOnClickListener(this.sendCodeClickListener);
            this.sendCodeButton.setLabelColor(UiConstants.primaryButtonTextColor);
            codeCell.addView(this.sendCodeButton);
            cells.add(codeCell);
        }
        
        // 服务协议
        CellItem agreementCell = new CellItem();
        agreementCell.setType(CellType.ECellContainChkBox);
        this.agreementCheckBox = new AgreementCheckView(this.context, UiConstants.agreementText, 1);
        agreementCell.addView(this.agreementCheckBox);
        cells.add(agreementCell);
        
        // Cell positions are title 0, card 1, phone 2 and code 3. focusInputAt and resetFieldAt
        // use the same numbering.
        CellListView list = new CellListView(this.context, cells);
        list.setId(10005);
        contentLayout.addView(list, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 按钮区域
        RelativeLayout buttonLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.BELOW, 10005);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonLayoutParams.topMargin = Dimens.sectionMargin;
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setId(10043);
        contentLayout.addView(buttonLayout);
        
        // Two buttons plus one margin between them, with the scroll view's side margins taken out.
        // For example, a 720 px screen with a 20 px margin gives (720 - 60) / 2 = 330, and 330 +
        // 20 + 330 = 680 leaves 20 on each side.
        final int BUTTON_WIDTH = (Dimens.screenWidth - Dimens.margin * 3) / 2;
        // 左侧按钮
        this.leftButton = new Button(this.context);
        this.leftButton.setBackgroundDrawable(DrawableUtil.createStateDrawable(
                this.context, DrawableUtil.GLOBAL_BUTTON_GRAY));
        this.leftButton.setTextSize(DensityUtil.spToPx(UiConstants.buttonTextSize));
        this.leftButton.setTextColor(UiConstants.secondaryButtonTextColor);
        this.leftButton.setText(UiConstants.leftButtonText);
        // The id lets the right button's RIGHT_OF rule place it after this one.
        this.leftButton.setId(10041);
        this.leftButton.setOnClickListener(this.leftClickListener);
        buttonLayout.addView(this.leftButton, new RelativeLayout.LayoutParams(
                BUTTON_WIDTH, Dimens.buttonHeight));
        
        // 下一步
        this.rightButton = new Button(this.context);
        this.rightButton.setBackgroundDrawable(DrawableUtil.createStateDrawable(
                this.context, DrawableUtil.GLOBAL_BUTTON));
        this.rightButton.setTextSize(DensityUtil.spToPx(UiConstants.buttonTextSize));
        this.rightButton.setTextColor(UiConstants.primaryButtonTextColor);
        this.rightButton.setText(UiConstants.nextStepText);
        this.rightButton.setOnClickListener(this.rightClickListener);
        RelativeLayout.LayoutParams rbParams = new RelativeLayout.LayoutParams(
                BUTTON_WIDTH, Dimens.buttonHeight);
        rbParams.addRule(RelativeLayout.RIGHT_OF, this.leftButton.getId());
        rbParams.leftMargin = Dimens.margin;
        buttonLayout.addView(this.rightButton, rbParams);
        
        // The spinner is given a single entry.
        List<String> data = new ArrayList<String>();
        data.add(UiConstants.spinnerItem);
        SpinnerView spinner = new SpinnerView(this.context, UiConstants.spinnerTitle, data);
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.BELOW, buttonLayout.getId());
        spinnerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        spinnerParams.topMargin = Dimens.sectionMargin;
        contentLayout.addView(spinner, spinnerParams);

        // 设置输入监听
        this.cardNumberInput.getEditText().addTextChangedListener(cardNumberWatcher);
        this.clearCardButton.setOnClickListener(clearClickListener);
    }
    
    // 输入框获得焦点时呼出软键盘
    void focusAndShowKeyboard(EditText input) {
        // selectAll makes the next keystroke replace the existing text, which suits a field just
        // rejected by validation. showSoftInput with flags 0 asks the input method to open for
        // this field.
        input.requestFocus();
        input.selectAll();
        InputMethodManager imm = (InputMethodManager)this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }
    
    /**
     * Luhn算法校验银行卡
     */
    public static boolean checkLuhn(String cardNumber) {
        int len = cardNumber.length();
        int sum = 0;
        // Walks left from the second-to-last character; j counts the distance from it. Every even
        // j is doubled, and the two decimal digits of the product are added: 9 gives 18, which
        // contributes 1 + 8 = 9. Every character is assumed to be a digit, and the string must not
        // be empty; Next calls this only for 13 to 19 characters.
        for (int i = len - 2, j = 0; i >= 0; --i, ++j) {
            int x = cardNumber.charAt(i) - '0';
            sum += (j % 2 == 0 ? (x * 2 / 10 + (x * 2) % 10) : x);
        }
        // The last digit must be the amount that brings the sum up to a multiple of ten. For
        // 79927398713, the contributions from index 9 down are 2, 7, 7, 9, 6, 7, 4, 9, 9 and 7,
        // summing to 67. The check digit must therefore be 10 - 7 = 3, which matches. A sum
        // already ending in 0 needs check digit 0.
        return sum % 10 == 0 ? '0' == cardNumber.charAt(len - 1)
                : ((10 - sum % 10) + '0') == cardNumber.charAt(len - 1);
    }
    
    /** 手机号验证 */
    public static boolean isValidPhone(String phone) {
        // Exactly eleven digits, starting with 1. For example, 13800000000 matches, while
        // 23800000000 or a ten-digit number does not. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(phone).matches();
    }
    
    // 定位到索引位置输入框
    public final void focusInputAt(int index) {
        InputField field;
        // Index 3 does nothing when the code field was not built, and any index outside 1 to 3
        // returns without moving focus.
        switch (index) {
        case 1: field = this.cardNumberInput; break;
        case 3:
            if (null == this.verifyCodeInput) return;
            field = this.verifyCodeInput;
            break;
        case 2: field = this.phoneInput; break;
        default: return;
        }
        
        this.focusAndShowKeyboard(field.getEditText());
    }
    
    // 重置所有输入框
    public final void resetFields() {
        this.cardNumberInput.clearText();
        this.phoneInput.clearText();
        // Both tests guard the case where the view was built without the code field.
        if (this.needVerifyCode && null != this.verifyCodeInput)
            this.verifyCodeInput.clearText();
        this.agreementCheckBox.setChecked(false);
    }
    
    // 重置某个输入框
    public final void resetFieldAt(int index) {
        InputField field;
        switch (index) {
        case 1: field = this.cardNumberInput; break;
        // The code field may be absent, so it is cleared here under its own null check and the
        // method returns, instead of falling through to the shared clearText below.
        case 3:
            if (null != this.verifyCodeInput)
                this.verifyCodeInput.clearText();
            return;
        case 2: field = this.phoneInput; break;
        default: return;
        }
        
        field.clearText();
    }
    
    public final void resetAgreement() {
        this.agreementCheckBox.setChecked(false);
    }
    
    @Override
    protected final void onAttachedToWindow() {
        // The hosting context must be a PayActivity; with any other context this cast throws
        // ClassCastException.
        PayActivity act = (PayActivity)this.getContext();
        act.registerAttachCallback(new AttachCallback(this, act));
        
        this.setupButtons(this.rightButton, this.leftButton);
        // Keeps the soft keyboard hidden when the screen first appears; focusAndShowKeyboard opens
        // it later for a specific field.
        act.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onAttachedToWindow();
    }
    
    @Override
    protected final void onDetachedFromWindow() {
        this.clearFocus();
        super.onDetachedFromWindow();
    }
}
