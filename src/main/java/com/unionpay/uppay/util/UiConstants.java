/*
 * Holds constants for the plugin's screens. Colours are full-alpha 0xAARRGGBB ints, and text sizes
 * are floats. The rest are the fixed Chinese texts of titles, hints, buttons and messages that the
 * views and tasks read. The only behaviour here is values, so changing one changes every screen
 * that uses it.
 */
package com.unionpay.uppay.util;

import android.graphics.Color;

/**
 * The texts, colours and text sizes (sp) of the plugin's screens.
 */
public final class UiConstants {
    // colours
    public static final int BACKGROUND_COLOR = 0xFFF2F2F2;
    public static final int TEXT_COLOR_PRIMARY = 0xFF333333;
    public static final int TEXT_COLOR_LABEL = 0xFF666666;
    public static final int LINK_COLOR = 0xFF1E6FC8;
    public static final int titleTextColor = 0xFF333333;
    public static final int hintTextColor = 0xFF999999;
    public static final int primaryButtonTextColor = Color.WHITE;
    public static final int secondaryButtonTextColor = 0xFF333333;
    /**
     * Eight radii, an x and y pair for each corner clockwise from top left, in the layout
     * GradientDrawable.setCornerRadii takes. With 15 everywhere, all four corners are rounded,
     * like DrawableUtil's CORNER.
     */
    public static final float[] CORNER_RADII = {15, 15, 15, 15, 15, 15, 15, 15};

    // text sizes and gaps
    public static final float TEXT_SIZE_SMALL = 12;
    public static final float TEXT_SIZE_NORMAL = 14;
    public static final float titleTextSize = 16;
    public static final float inputTextSize = 15;
    public static final float buttonTextSize = 16;
    public static final int SECTION_GAP = 16;

    // titles, labels and buttons
    public static final String TITLE = "用户协议";
    public static final String PAY_TITLE = "银联支付";
    public static final String inputViewTitle = "绑定手机号";
    public static final String cellTitleText = "银行卡信息";
    public static final String cardNumberHint = "银行卡号";
    public static final String phoneHint = "手机号";
    public static final String verifyCodeHint = "短信验证码";
    public static final String PASSWORD_HINT = "银行卡密码";
    public static final String CVN2_HINT = "CVN2";
    /**
     * The hint's MMYY order, two digits of month then two of year, matches the four-digit limit
     * CreditCardInfoView puts on the expiry field.
     */
    public static final String EXPIRE_DATE_HINT = "有效期(MMYY)";
    /**
     * This is also the text SendSmsTask puts back on the send button when its 60-second countdown
     * ends.
     */
    public static final String sendCodeText = "获取验证码";
    public static final String agreementText = "同意用户协议";
    public static final String spinnerTitle = "支持的卡种";
    public static final String spinnerItem = "银联借记卡、信用卡";
    public static final String leftButtonText = "返回";
    public static final String nextStepText = "下一步";
    public static final String PAY_TEXT = "支付";
    public static final String DONE_TEXT = "完成";
    public static final String LEFT_BUTTON_TEXT = "确定";
    public static final String RIGHT_BUTTON_TEXT = "取消";
    public static final String PLACEHOLDER_TEXT = "•";
    public static final String DEBIT_CARD_TEXT = "借记卡";
    public static final String CREDIT_CARD_TEXT = "信用卡";
    public static final String PREPAID_CARD_TEXT = "预付卡";
    public static final String REMAINING_AMOUNT_TEXT = "剩余额度：";
    public static final String PAY_SUCCESS_TEXT = "支付成功";

    // messages
    public static final String PROCESSING_MSG = "正在处理，请稍候…";
    public static final String INVALID_PARAMS_MSG = "订单参数有误";
    public static final String ROOT_WARNING_MSG = "本机已获取root权限，继续支付存在风险，是否继续？";
    public static final String PHONE_NUM_ERROR_MSG = "手机号与银行卡不符，请重新输入卡号";
    public static final String POWER_ON_FAILED_MSG = "银联卡上电失败";
    /**
     * OrderView appends the limit to this text with two decimals, so a limit of 5000 shows the
     * text followed by 5000.00.
     */
    public static final String OVER_LIMIT_MSG = "交易金额超过限额：";
    public static final String DELETE_CARD_MSG = "确定删除此卡？";
    public static final String invalidCardNumberMsg = "请输入正确的银行卡号";
    public static final String invalidPhoneMsg = "请输入正确的手机号";
    public static final String invalidVerifyCodeMsg = "请输入正确的短信验证码";
    public static final String agreementUncheckedMsg = "请阅读并同意用户协议";
}
