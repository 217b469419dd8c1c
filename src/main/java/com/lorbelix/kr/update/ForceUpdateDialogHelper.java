package com.lorbelix.kr.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.lorbelix.kr.R;

/**
 * 강제 업데이트 안내 다이얼로그
 * <p>
 * Back and outside touches do not close it, and its button opens the store page while the dialog
 * stays up, so the app cannot be used until it is updated.
 */
public class ForceUpdateDialogHelper {

    public static Dialog show(final Activity activity, final AppVersionInfo info) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.force_update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.force_update_button, null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show, as getButton returns null before then. This listener replaces the
        // default one, so a tap does not dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.storeUrl))));
        return dialog;
    }
}
