package com.unionpay.uppay.model;

/**
 * One card: its index on the SD card, bank name, number (id), type (DebitCard, CreditCard,
 * PrepaidCard), logo path and the unique ID the payment server bound it under.
 */
public final class BankCardInfo {
    /**
     * CheckCardTask always passes 0 here.
     */
    private int index;
    private String name;
    private String id;
    private String type;
    private String logoPath;
    private String uniqueID;

    /**
     * Leaves index 0 and every string null.
     */
    public BankCardInfo() {
    }

    public BankCardInfo(int index, String name, String id, String type, String logoPath, String uniqueID) {
        this.index = index;
        this.name = name;
        this.id = id;
        this.type = type;
        this.logoPath = logoPath;
        this.uniqueID = uniqueID;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * id is the only field that can change after construction.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getUniqueID() {
        return uniqueID;
    }
}
