/*
 * Hides the status and navigation bars of a view's window using the legacy system UI visibility
 * flags.
 */
package com.lorbelix.kr.util;

import android.view.View;

public class ActivityUtils {
    /*상태바, 네비바 안보이도록 */
    public static void setFullScreen(View view){
        int uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        // ORs with the current flags so that flags set elsewhere are kept.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | uiOptions);
    }
}
