package com.valtarel.sdk.common.util;

import android.graphics.Color;

/**
 * WCAG contrast between two colours: (L1 + 0.05) / (L2 + 0.05) of their relative luminances, from
 * 1 (same luminance) to 21 (black on white). Alpha is ignored.
 */
public class ColorContrast {

    public static double getContrastRatio(int color1, int color2) {
        double l1 = luminance(color1);
        double l2 = luminance(color2);
        // Max over min makes the order of the arguments irrelevant and keeps the result at 1 or
        // above.
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    private static double luminance(int color) {
        return 0.2126 * channel(Color.red(color)) + 0.7152 * channel(Color.green(color)) + 0.0722 * channel(Color.blue(color));
    }

    private static double channel(int value) {
        double c = value / 255.0;
        // Converts an sRGB channel to linear light: 0 gives 0 and 255 gives 1.
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
