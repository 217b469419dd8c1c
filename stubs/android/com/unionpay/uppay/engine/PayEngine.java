package com.unionpay.uppay.engine;

import android.app.Activity;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.CardInput;
import com.unionpay.uppay.model.ErrorInfo;
import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.util.OperationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the plugin's card engine (the SD card reader, a device) and the payment server
 * behind it (a billing service). It answers from its inputs: no SD card is in the reader, no
 * limit and no upgrade are set, and every purchase is declined as unpaid, unless a test's own call
 * (insertCards, setLimitedAmount, requireUpgrade, setPaid) sets otherwise. Cards it binds on a
 * paid purchase live as long as the process.
 */
public final class PayEngine {
    private static final List<BankCardInfo> sdCards = new ArrayList<BankCardInfo>();
    private static final Map<String, String[]> bindings = new HashMap<String, String[]>();
    private static boolean paid;
    private static String limitedAmount;
    private static String upgradeUrl;

    private String message;
    private int operationCode;
    private String[] boundCard;

    public static void insertCards(List<BankCardInfo> cards) {
        sdCards.clear();
        sdCards.addAll(cards);
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void setLimitedAmount(String fen) {
        limitedAmount = fen;
    }

    public static void requireUpgrade(String url) {
        upgradeUrl = url;
    }

    /** Keeps the answer getResponseMsg gives and returns the engine's failure, -1. */
    private int fail(String text, OperationCode code) {
        message = text;
        operationCode = code.code;
        return -1;
    }

    public void initJNIEnv(Activity activity, boolean useTestUrl, boolean debug) {
    }

    public boolean powerOn() {
        return !sdCards.isEmpty();
    }

    public void powerDown() {
    }

    public boolean getBankCardList(String transId, List cards, ErrorInfo errorInfo) {
        cards.addAll(sdCards);
        return true;
    }

    /** 0 once the order is taken; a bound account must be one this server bound. */
    public int init(PAAInfo paaInfo, String model, String platformVersion, String imei, int transType) {
        if (upgradeUrl != null)
            return fail("控件版本过低，请升级", OperationCode.OPERATION_UPGRADE_EXIT);
        String uniqueID = paaInfo.getAccountUniqueID();
        boundCard = uniqueID == null ? null : bindings.get(uniqueID);
        if (uniqueID != null && boundCard == null)
            return fail("该卡未绑定", OperationCode.OPERATION_INPUT_CARD_NUMBER);
        return 0;
    }

    public String getCardNumber() {
        return boundCard[0];
    }

    public String getPhoneNumber() {
        return boundCard[1];
    }

    public String getLimitedAmout() {
        return limitedAmount;
    }

    public String getUpgradeURL() {
        return upgradeUrl;
    }

    public String getResponseMsg(int[] codeHolder) {
        codeHolder[0] = operationCode;
        return message;
    }

    /** The card's type from its number: UnionPay debit cards have 19 digits, credit cards 16. */
    public String checkCard(String cardNumber) {
        if (cardNumber.length() == 19)
            return "DebitCard";
        if (cardNumber.length() == 16)
            return "CreditCard";
        fail("不支持该卡", OperationCode.OPERATION_INPUT_CARD_NUMBER);
        return null;
    }

    public boolean sendSms(String phoneNumber) {
        if (phoneNumber.matches("1\\d{10}"))
            return true;
        fail("手机号有误", OperationCode.OPERATION_INPUT_PHONENUM);
        return false;
    }

    public boolean deleteCard(String uniqueID) {
        if (bindings.remove(uniqueID) != null)
            return true;
        fail("该卡未绑定", OperationCode.OPERATION_EXIT);
        return false;
    }

    /** 0 when paid; a new card is then bound to the phone and its unique ID set on the input. */
    public int purchase(int transType, CardInput input) {
        if (!paid)
            return fail("交易未支付", OperationCode.OPERATION_EXIT);
        if (input.getUniqueIDCode() == null) {
            String uniqueID = "UP" + (input.getBankCardNumber() + input.getPhoneNumber()).hashCode();
            bindings.put(uniqueID, new String[]{input.getBankCardNumber(), input.getPhoneNumber()});
            input.setUniqueIDCode(uniqueID);
        }
        return 0;
    }

    public boolean remotePurchase(PAAInfo paaInfo, int index, String password, String transId, ErrorInfo errorInfo) {
        if (!paid)
            errorInfo.set("交易未支付", OperationCode.OPERATION_EXIT.code);
        return paid;
    }

    public boolean remotePreAuth(PAAInfo paaInfo, int index, String password, String transId, ErrorInfo errorInfo) {
        return remotePurchase(paaInfo, index, password, transId, errorInfo);
    }
}
