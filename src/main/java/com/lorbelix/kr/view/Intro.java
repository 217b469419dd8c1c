/*
 * An activity holding a home-screen shortcut helper and a main-thread handler that opens Main and
 * closes itself when it receives a message. addShortcut stores the given activity in a static
 * field. It builds a launcher intent for that activity's class and broadcasts it as a shortcut
 * install request, using the app name and the launcher icon.
 */
package com.lorbelix.kr.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorbelix.kr.Main;
import com.lorbelix.kr.R;

@SuppressWarnings("deprecation")
public class Intro extends Activity {
    String InfoGet;
    SharedPreferences pref;
    SharedPreferences.Editor xSetting;

    static int deviceWidth;
    int deviceHeight;

    /**
     * Set by addShortcut; because it is static, it outlives any Intro instance and holds the last
     * activity passed in.
     */
    static Activity mActivity;
    String c2dmRegId = null;
    String ResponseAdd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    static void addShortcut(Activity activity) {
        mActivity = activity;
        Intent shortcut = new Intent();

        shortcut.setAction("android.intent.action.MAIN");
        shortcut.addCategory("android.intent.category.LAUNCHER");

        shortcut.setClassName(mActivity, mActivity.getClass().getName());
        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(mActivity,
                R.drawable.ic_launcher);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mActivity.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // Asks the launcher not to add a second shortcut if one already exists.
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        mActivity.sendBroadcast(intent);

    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message; the message content is ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            Intent i = new Intent(Intro.this, Main.class);
            startActivity(i);
            Intro.this.finish();
        }
    };

}
