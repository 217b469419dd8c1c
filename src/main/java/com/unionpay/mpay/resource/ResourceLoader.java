/*
 * Looks up the plugin's drawables by number, turning id 12 into the name uppay_12 in the app's own
 * package, and can return a scaled copy.
 */
package com.unionpay.mpay.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The plugin's art by number: drawable uppay_NNNN of the app's resources.
 */
public final class ResourceLoader {
    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context;
    }

    public static ResourceLoader from(Context context) {
        return new ResourceLoader(context);
    }

    public Drawable loadDrawable(int id) {
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier("uppay_" + id, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId, null);
    }

    /** The art scaled to width by height pixels. */
    public Drawable loadDrawable(int id, int width, int height) {
        // Only bitmap drawables can be scaled; any other drawable type fails the cast. The filter
        // flag true smooths the scaled bitmap.
        Bitmap bitmap = ((BitmapDrawable) loadDrawable(id)).getBitmap();
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}
