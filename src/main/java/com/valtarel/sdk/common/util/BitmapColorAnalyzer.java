/*
 * Works out all three colours once, in the constructor and in order, because both text colours
 * depend on the background; the getters only return the stored results.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Derives notification colours from an image: the background is the image's average colour, the
 * primary (title) text is black or white, whichever contrasts more with it, and the secondary
 * (content) text is the primary blended 30% toward the background.
 */
public class BitmapColorAnalyzer {

    private final int backgroundColor;
    private final int primaryTextColor;
    private final int secondaryTextColor;

    public BitmapColorAnalyzer(Context context, Bitmap bitmap) {
        // A null bitmap gives a white background, which then selects black text: the contrast
        // against black is 21 and against white is 1.
        backgroundColor = bitmap == null ? Color.WHITE : averageColor(bitmap);
        // Ties go to black. For example, a grey of luminance 0.2 gives 0.25 / 0.05 = 5 against
        // black and 1.05 / 0.25 = 4.2 against white, so black wins.
        primaryTextColor = ColorContrast.getContrastRatio(backgroundColor, Color.BLACK)
                >= ColorContrast.getContrastRatio(backgroundColor, Color.WHITE) ? Color.BLACK : Color.WHITE;
        secondaryTextColor = blend(primaryTextColor, backgroundColor, 0.3f);
    }

    private static int averageColor(Bitmap bitmap) {
        // Filtered scaling to 16x16 blends neighbouring pixels first, so the loop reads only 256
        // pixels whatever the image size; alpha is not summed.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        long r = 0, g = 0, b = 0;
        int count = small.getWidth() * small.getHeight();
        for (int x = 0; x < small.getWidth(); x++) {
            for (int y = 0; y < small.getHeight(); y++) {
                int pixel = small.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
            }
        }
        // Integer division truncates each mean; for example, a red sum of 32767 over 256 pixels
        // gives 127.
        return Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
    }

    /**
     * Interpolates each channel linearly, so ratio 0 returns from and 1 returns to. For example,
     * white text over a background red of 50 at 0.3 gives 255 + (50 - 255) * 0.3 = 193.5, which
     * rounds to 194.
     */
    private static int blend(int from, int to, float ratio) {
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }
}
