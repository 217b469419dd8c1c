/*
 * First screen of the app. It asks ForceUpdateManager for a version check, then either shows an
 * update dialog or forwards to Splash. Both the up-to-date result and the error result lead to
 * Splash, so a failed check does not block the app; only a required update keeps the user on this
 * screen.
 */
package com.lorbelix.kr.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lorbelix.kr.update.AppVersionInfo;
import com.lorbelix.kr.update.ForceUpdateDialogHelper;
import com.lorbelix.kr.update.ForceUpdateManager;

public class LauncherActivity extends Activity {

    /**
     * Guards moveToSplash so Splash is started at most once, even if callbacks fire more than
     * once.
     */
    private boolean isMoved = false;
    private Dialog forceUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ForceUpdateManager(this).check(new ForceUpdateManager.Callback() {
            @Override
            public void onUpToDate() {
                moveToSplash();
            }

            @Override
            public void onForceUpdateRequired(AppVersionInfo info) {
                forceUpdateDialog = ForceUpdateDialogHelper.show(LauncherActivity.this, info);
            }

            @Override
            public void onError(String errorMessage) {
                moveToSplash();
            }
        });
    }

    private void moveToSplash() {
        if (isMoved) return;
        isMoved = true;

        Intent intent = new Intent(this, Splash.class);
        // Copies the launch extras and data URI so Splash receives the same landing parameters
        // this activity was started with.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (getIntent() != null && getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        startActivity(intent);
        finish();
        // Zero animations make the hand-off to Splash show no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the update dialog is showing, so the user cannot get past it by
        // pressing back.
        if (forceUpdateDialog != null && forceUpdateDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }
}
