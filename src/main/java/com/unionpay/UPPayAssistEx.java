package com.unionpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unionpay.uppay.PayActivity;

/**
 * The app's way into the payment plugin, which ships inside the app as PayActivity.
 */
public final class UPPayAssistEx {
    /** The request code of the plugin's result, which comes back as the extra "pay_result". */
    public static final int REQUEST_CODE = 10;

    /**
     * Starts PayActivity for the order in orderInfo ("01" mode uses the test server); 0 once
     * started, -1 when the plugin is not installed (its activity is disabled). The order data
     * carries its own spId and sysProvider.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        // spId and sysProvider are not sent; the order data carries its own.
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("ex_mode", mode);
        // resolveActivity finds nothing while PayActivity is disabled, which is how a missing
        // plugin shows up.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null)
            return -1;
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    /** Installs the plugin: enables its activity. */
    public static boolean installUPPayPlugin(Context context) {
        // DONT_KILL_APP keeps the running app alive while the component is enabled. The method
        // always returns true.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, PayActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        return true;
    }
}
