package com.unionpay.uppay.util;

import android.content.Context;
import android.graphics.Paint;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PayModel;

import java.util.Locale;

/**
 * Reaches the payment's model from any view or task of its PayActivity, and formats its values.
 */
public final class ModelProvider {
    private static int transCount;

    public static PayModel get(Context context) {
        // The context must be the PayActivity itself; any other context fails the cast.
        return ((PayActivity) context).getPayModel();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** An amount in fen ("1050") as yuan ("10.50"); null for no amount. */
    public static String formatAmount(String fen) {
        if (isEmpty(fen))
            return null;
        // Non-digit input throws NumberFormatException. "5" gives "0.05", and Locale.US keeps the
        // dot as the decimal mark.
        return String.format(Locale.US, "%.2f", Long.parseLong(fen.trim()) / 100.0);
    }

    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /** A transaction ID unique in this process: the time, then a counter. */
    public static synchronized String generateTransId() {
        // The method is synchronized, so two threads never get the same count.
        transCount++;
        // Only the last four digits of the counter are kept, zero-padded, so call 12345 ends in
        // "2345".
        return System.currentTimeMillis() + String.format(Locale.US, "%04d", transCount % 10000);
    }

    public static Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
}
