/*
 * Gathers one payment's state. The parts that live as long as the model are created with it. The
 * order, the cards, the limit and the card fields a caller hands in are filled in later by the
 * activity, the starter and the tasks.
 */
package com.unionpay.uppay.model;

import android.app.Activity;

import com.unionpay.mpay.resource.ResourceLoader;
import com.unionpay.uppay.PayContext;
import com.unionpay.uppay.engine.PayEngine;
import com.unionpay.uppay.util.ViewFactory;

import java.util.List;

/**
 * Everything one payment holds, owned by its PayActivity and reached through ModelProvider.get.
 */
public final class PayModel {
    public final PayContext state = new PayContext();
    public final PayEngine payEngine = new PayEngine();
    public final ErrorInfo errorInfo = new ErrorInfo();
    public final CardInput cardInput = new CardInput();
    /**
     * MerchantInfo reads limitAmount, state and paaInfo back through this model, so it sees their
     * current values.
     */
    public final MerchantInfo merchantInfo = new MerchantInfo(this);
    public final ResourceLoader drawables;
    public final ViewFactory viewFactory;
    /**
     * Null until PluginStarter.start parses the order; MerchantInfo.getMerchantRemainingAmount
     * reads it.
     */
    public PAAInfo paaInfo;
    public BankCardInfo cardInfo;
    public BankCardInfo selectedCardInfo;
    public List bankCardList;
    public float limitAmount;
    public String transId;
    public String resultIntentAction;
    // the card a caller hands in with reqId 3
    public String pluginParam1;
    public String uniqueID;
    public String cardName;
    public String cardType;
    public String cardLogoPath;

    public PayModel(Activity activity) {
        // ResourceLoader keeps the activity as its context for every later drawable lookup.
        this.drawables = ResourceLoader.from(activity);
        this.viewFactory = new ViewFactory(activity);
    }
}
