package com.unionpay.uppay;

import java.util.List;

/**
 * The payment's state (PayModel.state): which start was asked for, which path the card engine
 * chose and where the screens stand. The mpay_2 option lists read their rows from it.
 */
public final class PayContext {
    /**
     * 0 to 3, copied from PayActivity's reqId extra.
     */
    public int reqId;
    public int transType;
    public int stage;
    public boolean sdCardPay;
    public boolean noBinding;
    public boolean overLimit;
    public boolean checkedUpCard;
    public boolean jniDebug;
    public boolean isLocked;
    public boolean isVerified;
    public boolean isSpecial;
    /**
     * Raw lists, so nothing checks at compile time what their rows are.
     */
    public List options;
    public List removableItems;
    public int selectedRemovableIndex;
}
