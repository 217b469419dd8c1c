/*
 * Starts the payment plugin flow chosen by the request ID in the shared PayModel. It reads the
 * order data, app ID and URI from the launching activity's intent extras, and passes a server mode
 * string to PluginStarter.
 */
package com.unionpay.pluginEx;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.util.UpLog;

public final class PayPluginLauncher {
    /**
     * Keys for the extras read from the launching intent; the app ID key is written inline below.
     */
    private static String URI_KEY = "uppayuri";
    private static String USE_TEST_MODE_KEY = "UseTestMode";
    private static String PAY_DATA_KEY = "paydata";
    private static String RESULT_INTENT_ACTION_KEY = "resultIntentAction";
    private static String EX_MODE_KEY = "ex_mode";


    public static void launch(Activity activity, PayModel payModel) {
        Bundle extras = activity.getIntent().getExtras();
        UpLog.info("uppay", "Plugin.reqId=" + payModel.state.reqId);
        String serverMode = extras.getString(EX_MODE_KEY);

        // without an explicit mode, derive it from the test-mode flag
        if (null == serverMode) {
            // Bundle.getBoolean returns false when the key is absent, so a missing flag gives
            // "00".
            if (extras.getBoolean(USE_TEST_MODE_KEY))
                serverMode = "01";
            else
                serverMode = "00";
        }

        // Request IDs 0, 2 and 3 pass serverMode; 1 starts from a URI plus a result action and
        // ignores it; any other ID starts nothing.
        switch (payModel.state.reqId) {
            case 0:
                PluginStarter.startUnionCardPay(activity, extras.getString(PAY_DATA_KEY),
                        extras.getString("appID"), serverMode);
                break;
            case 2:
                PluginStarter.startNoCardPay(activity, extras.getString(PAY_DATA_KEY),
                        extras.getString("appID"), serverMode);
                break;
            case 1:
                PluginStarter.startWithUri(activity, extras.getString(URI_KEY),
                        extras.getString(RESULT_INTENT_ACTION_KEY));
                break;
            case 3:
                PluginStarter.startSdCardPay(activity, extras.getString(PAY_DATA_KEY),
                        payModel.pluginParam1, payModel.uniqueID, serverMode);
                break;
            default:
                break;
        }
    }
}
