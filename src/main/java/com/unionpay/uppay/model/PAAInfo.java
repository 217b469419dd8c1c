/*
 * Parses the order string into a key-to-value map once, in the constructor. Each getter reads its
 * key from that map and returns null when the order lacked it. Only accountUniqueID can change
 * after parsing, and the test-server flag is kept beside the map rather than read from the order.
 */
package com.unionpay.uppay.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The order the plugin is started with: pay data of the form "type=Purchase&orderId=...&..."
 * (values URL-encoded), one key for each getter. Amounts are in fen, as digits.
 */
public final class PAAInfo {
    private final Map<String, String> fields = new HashMap<String, String>();
    private boolean useTestUrl;

    public PAAInfo(String payData) {
        // A null order leaves the map empty, so every getter returns null.
        if (payData == null)
            return;
        // Pairs are split on '&', so "orderId=12&transAmount=100" gives orderId "12" and
        // transAmount "100".
        for (String pair : payData.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' and pairs with an empty key such as "=x". A later
            // duplicate key replaces the earlier value. Only the value is URL-decoded, so
            // "merchantName=A%20B" gives "A B".
            if (eq > 0)
                fields.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
        }
    }

    public String getType() { return fields.get("type"); }
    public String getSubmitTime() { return fields.get("submitTime"); }
    public String getOrderId() { return fields.get("orderId"); }
    public String getTransAmount() { return fields.get("transAmount"); }
    public String getMerchantId() { return fields.get("merchantId"); }
    public String getMerchantName() { return fields.get("merchantName"); }
    public String getTerminalId() { return fields.get("terminalId"); }
    public String getOrderContent() { return fields.get("orderContent"); }
    public String getSignature() { return fields.get("signature"); }
    public String getSysProvide() { return fields.get("sysProvide"); }
    public String getSpId() { return fields.get("spId"); }
    public String getAccountNumber2() { return fields.get("accountNumber2"); }
    public String getContentProvide() { return fields.get("contentProvide"); }
    public String getServiceInfo() { return fields.get("serviceInfo"); }
    public String getAccountUniqueID() { return fields.get("accountUniqueID"); }

    /**
     * Replaces the value parsed from the order, so getAccountUniqueID returns this one from then
     * on.
     */
    public void setAccountUniqueID(String uniqueID) {
        fields.put("accountUniqueID", uniqueID);
    }

    public boolean isUseTestUrl() {
        return useTestUrl;
    }

    /**
     * PluginStarter sets this from the server mode, true only for "01".
     */
    public void setUseTestUrl(boolean useTestUrl) {
        this.useTestUrl = useTestUrl;
    }
}
