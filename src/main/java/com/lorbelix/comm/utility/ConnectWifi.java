/*
 * Checks the device's connection state through the platform ConnectivityManager in separate ways.
 * check shows an alert with one OK button when neither Wi-Fi nor mobile data is connected.
 * isNetworkState and checkPlayWifi map the state to the labels "3G", "Wifi" or "None".
 * isNetworkAvailable reports whether any network is both connected and available. The methods
 * share no state except the static activity that check stores, and each call queries the system
 * again.
 */
package com.lorbelix.comm.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lorbelix.kr.R;

import java.util.Objects;

public class ConnectWifi {


    /**
     * Reassigned on each check call to the activity passed in and used to build the alert; the
     * static field keeps that activity referenced after the call returns.
     */
    public static Activity mActivity;

    public static void check(Activity activity) {
        mActivity = activity;

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isWiFiAvail = false;
        boolean isWiFiConn = false;
        // getNetworkInfo returns null for a network type the device does not support, so both
        // Wi-Fi flags then stay false.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo != null) {
            isWiFiAvail = networkInfo.isAvailable();
            isWiFiConn = networkInfo.isConnected();
        }

        boolean isMobileAvail = false;
        boolean isMobileConn = false;
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(networkInfo != null) {
            isMobileAvail = networkInfo.isAvailable();
            isMobileConn = networkInfo.isConnected();
        }

        // The alert appears only when neither transport is connected; with Wi-Fi off and mobile
        // connected, isMobileConn is true, the empty branch runs and nothing is shown.
        if(isWiFiConn || isMobileConn) {
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
            alertDialog.setTitle(mActivity.getString(R.string.message_internet_title));
            alertDialog.setMessage(mActivity.getString(R.string.message_internet_content));
            // The single button only dismisses the dialog; it starts no retry and no navigation.
            alertDialog.setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Mobile is tested before Wi-Fi, so when both are connected or connecting the result is "3G";
     * isConnectedOrConnecting also counts a link that is still being set up.
     */
    public static String isNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        boolean isWifiConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        if (isMobileConnected) {
            return "3G";
        } else if (isWifiConnected) {
            return "Wifi";
        } else {
            return "None";
        }
    }

    /**
     * Same mapping and priority as isNetworkState; Objects.requireNonNull makes a missing Wi-Fi
     * info throw NullPointerException at this call.
     */
    public static String checkPlayWifi(Context cx) {
        ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        boolean isWifiConnected = Objects.requireNonNull(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).isConnectedOrConnecting();
        if (isMobileConnected) {
            return "3G";
        } else if (isWifiConnected) {
            return "Wifi";
        } else {
            return "None";
        }
    }

    /**
     * Walks every network the manager reports and returns true at the first one whose state is
     * CONNECTED and which is also available; returns false when the manager is null, the array is
     * null or no entry matches.
     */
    public static boolean isNetworkAvailable(Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnMgr == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            NetworkInfo mNetworkInfo[] = mConnMgr.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (mNetworkInfo[i].isAvailable()) {
                            return true;
                        }
                    }
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        return false;
    }

}
