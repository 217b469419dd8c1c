package com.unionpay.uppay.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp and sp to pixels on this device.
 */
public final class DensityUtil {
    /** Inset of a stroked outline from the view's edge, in pixels. */
    public static final float RECT_INSET = 1.5f;

    private static DisplayMetrics metrics() {
        // These are the system's metrics for the whole display, not those of an activity's own
        // configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // The result is cut toward zero. For example, 3 dp at density 1.5 is 4.5, which gives 4
        // px.
        return (int) (dp * metrics().density);
    }

    /** Rounds to the nearest pixel, where dpToPx cuts. */
    public static int dpToPxOffset(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float spToPx(float sp) {
        // The result follows the user's font scale as well as the density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }
}
