/*
 * Holds the strings gathered for a no-card purchase, each set and read through its own accessor
 * pair. Every field starts null and stays null until something sets it. Nothing here checks, trims
 * or formats the values.
 */
package com.unionpay.uppay.model;

/**
 * What the payer typed or the engine gave for the no-card purchase.
 */
public final class CardInput {
    private String bankCardNumber;
    private String phoneNumber;
    private String msgVerfiyCode;
    /**
     * The password and CVN2 are kept as plain strings for as long as the model holding this object
     * lives.
     */
    private String password;
    private String cvn2;
    private String expireDate;
    private String uniqueIDCode;

    public String getBankCardNumber() { return bankCardNumber; }
    public void setBankCardNumber(String bankCardNumber) { this.bankCardNumber = bankCardNumber; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getMsgVerfiyCode() { return msgVerfiyCode; }
    public void setMsgVerfiyCode(String msgVerfiyCode) { this.msgVerfiyCode = msgVerfiyCode; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getCvn2() { return cvn2; }
    public void setCvn2(String cvn2) { this.cvn2 = cvn2; }
    public String getExpireDate() { return expireDate; }
    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
    public String getUniqueIDCode() { return uniqueIDCode; }
    public void setUniqueIDCode(String uniqueIDCode) { this.uniqueIDCode = uniqueIDCode; }
}
