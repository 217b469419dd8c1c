package com.unionpay.pluginEx;

import android.app.Activity;
import android.net.Uri;

import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.model.PayModel;
import com.unionpay.uppay.task.CardTaskParams;
import com.unionpay.uppay.task.InitCardEngineTask;
import com.unionpay.uppay.util.ModelProvider;

/**
 * The plugin's entry points: each reads the order and starts the card engine, which then finds
 * whether a card is in the SD reader or the payment goes on without one.
 */
public final class PluginStarter {
    /**
     * appId is not used. This and startNoCardPay start the same way, and the engine picks the
     * path.
     */
    public static void startUnionCardPay(Activity activity, String payData, String appId, String serverMode) {
        start(activity, payData, serverMode);
    }

    public static void startNoCardPay(Activity activity, String payData, String appId, String serverMode) {
        start(activity, payData, serverMode);
    }

    /** The order is the URI's query; the result is also broadcast with the given action. */
    public static void startWithUri(Activity activity, String uri, String resultIntentAction) {
        ModelProvider.get(activity).resultIntentAction = resultIntentAction;
        // A null uri gives an empty order. A URI start always uses mode 00, so never the test
        // server.
        start(activity, uri == null ? null : Uri.parse(uri).getEncodedQuery(), "00");
    }

    /** The card comes from the caller's extras, which PayActivity put in the model. */
    public static void startSdCardPay(Activity activity, String payData, String pluginParam1, String uniqueID, String serverMode) {
        // pluginParam1 and uniqueID are not read here because PayActivity already put them in the
        // model.
        start(activity, payData, serverMode);
    }

    private static void start(Activity activity, String payData, String serverMode) {
        PayModel model = ModelProvider.get(activity);
        model.paaInfo = new PAAInfo(payData);
        // Only "01" selects the test server; any other mode, null included, uses the normal one.
        model.paaInfo.setUseTestUrl("01".equals(serverMode));
        new InitCardEngineTask(activity).execute(new CardTaskParams());
    }
}
