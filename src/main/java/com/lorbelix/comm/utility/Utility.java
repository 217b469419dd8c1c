/*
 * Static helpers used across the app: dialogs with a single OK button, a label for the connection
 * type, a check for an installed package, a bitmap download that blocks, reading and writing
 * single WebView cookies, and reading the app's version name. Each method works only from its
 * arguments and platform services, and none calls another.
 */
package com.lorbelix.comm.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lorbelix.kr.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {

    public static Activity m_context = null;

  /**
   * Shows a dialog with a message only, whose single button dismisses it; the context must be able
   * to host a dialog, such as an activity.
   */
  public static void AlertMessage (Context context, String msg) {

      new AlertDialog.Builder(context)
              .setMessage(msg)
              .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                  }
              })
              .show();

    }

    /**
     * Like AlertMessage, but adds a title and the launcher icon.
     */
    public static void AlertTitleMessage (Context context, String title, String msg) {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Mobile takes priority over Wi-Fi when both are connected or connecting, giving "3G"; "None"
     * is returned only when neither is.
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
     * Presence is decided only by whether getPackageInfo throws NameNotFoundException; the
     * GET_ACTIVITIES flag just widens what gets loaded.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole download runs on the calling thread, so it cannot be called from the main thread.
     * It returns null on any IOException, and also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getBitmapFromURL(String strURL) {

        try {
            URL url = new URL(strURL);

            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bmp;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits the domain's cookie header on semicolons and trims each name before comparing. For
     * "sid=abc; lang=ko" and key "lang", the part " lang=ko" yields "ko". If the key repeats, the
     * last match wins. Returns null when there are no cookies or no match.
     */
    public static String getCookie(Context context, String domain, String cookieKey){
        String rtnCookie = null;

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String allCookie = cookieManager.getCookie(domain);
        if(allCookie == null){
            return rtnCookie;
        }

        String[] cookies = allCookie.split(";");
        for (String cookie : cookies) {
            if (cookie.split("=")[0].trim().equals(cookieKey)) {
                String[] returnValue = cookie.split("=");
                if (returnValue.length > 1){
                    rtnCookie = returnValue[1];
                }
            }
        }

        return rtnCookie;
    }

    /**
     * Writes one name=value cookie for the domain; sync then pushes the cookie store to persistent
     * storage.
     */
    public static void setCookie(Context context, String domain, String cookieKey, String value){
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, cookieKey + "=" + value);
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Reads versionName for the app's own package; returns an empty string if the package manager
     * cannot find it.
     */
    public static String getAppVersion(Context context) {
        String cVersion = "";
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cVersion = pInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            return cVersion;
        }
        return cVersion;
    }

}
