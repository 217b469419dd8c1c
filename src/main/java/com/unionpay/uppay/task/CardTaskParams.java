package com.unionpay.uppay.task;

import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.widget.IconButton;

/**
 * A task's input (a card or phone number, the SMS button) and its result: an error message, which
 * makes the task show the error dialog, and the operation code that routes the payment on.
 */
public final class CardTaskParams {
    private final String text;
    private final IconButton button;
    private String message;
    /**
     * Starts as OPERATION_DO_NOTHING, and reset returns to it, so an untouched result carries that
     * code.
     */
    private int operationCode = OperationCode.OPERATION_DO_NOTHING.code;

    public CardTaskParams() {
        this(null, null);
    }

    public CardTaskParams(String text) {
        this(text, null);
    }

    public CardTaskParams(String text, IconButton button) {
        this.text = text;
        this.button = button;
    }

    public String getText() {
        return text;
    }

    public IconButton getButton() {
        return button;
    }

    /**
     * Clears only the result and keeps text and button, so the same params can be run again.
     */
    public void reset() {
        message = null;
        operationCode = OperationCode.OPERATION_DO_NOTHING.code;
    }

    /**
     * True as soon as any message is set; only setMessage(null) or reset clears it.
     */
    public boolean isErrorDialog() {
        return message != null;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }
}
