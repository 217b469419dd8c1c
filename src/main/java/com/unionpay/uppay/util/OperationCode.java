package com.unionpay.uppay.util;

/**
 * What the plugin does next after the engine's answer; a reset result holds OPERATION_DO_NOTHING.
 */
public enum OperationCode {
    OPERATION_DO_NOTHING(0),
    OPERATION_EXIT(1),
    OPERATION_INPUT_CARD_NUMBER(2),
    OPERATION_INPUT_PHONENUM(3),
    OPERATION_FETCH_VERFIY_CODE(4),
    OPERATION_INPUT_PASSWORD(5),
    OPERATION_INPUT_CREDITCARD_INFO(6),
    OPERATION_PAYAMOUNT_LIMITED(7),
    OPERATION_UPGRADE_EXIT(8);

    /**
     * The code is stated apart from the ordinal, so reordering the constants keeps the numbers.
     */
    public final int code;

    OperationCode(int code) {
        this.code = code;
    }
}
