package com.unionpay.uppay.model;

/**
 * The last error the card engine gave on the SD card path: its message and operation code.
 */
public final class ErrorInfo {
    private String errMessage;
    private int operationCode;

    /**
     * Both values are replaced together, and the earlier error is not kept.
     */
    public void set(String errMessage, int operationCode) {
        this.errMessage = errMessage;
        this.operationCode = operationCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public int getOperationCode() {
        return operationCode;
    }
}
