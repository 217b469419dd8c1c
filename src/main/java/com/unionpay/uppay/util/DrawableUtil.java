package com.unionpay.uppay.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.unionpay.mpay.resource.ResourceLoader;

/**
 * Drawables of buttons and rows: the plugin's art by number (a button's pressed art is the next
 * number) and rounded fills drawn in code.
 */
public final class DrawableUtil {
    /**
     * Each pressed art is id + 1, so these ids stay two apart.
     */
    public static final int GLOBAL_BUTTON = 1001;
    public static final int GLOBAL_BUTTON_GRAY = 1003;
    public static final int CLEAR_ICON = 1005;
    public static final int SMS_BUTTON = 1007;
    public static final int DELETE_ICON = 1009;

    // the row colours the mpay_2 lists use
    public static final int NORMAL_COLOR = 0xFFF3F9FD;
    public static final int PRESSED_COLOR = 0xFF3F9FDF;
    /**
     * GradientDrawable takes this radius in pixels; it is not scaled by density.
     */
    private static final float CORNER = 15;

    public static Drawable createDrawable(Context context, int id) {
        return ResourceLoader.from(context).loadDrawable(id);
    }

    public static StateListDrawable createStateDrawable(Context context, int id) {
        ResourceLoader loader = ResourceLoader.from(context);
        // The normal art is at id and the pressed art at id + 1.
        return stateDrawable(loader.loadDrawable(id), loader.loadDrawable(id + 1));
    }

    /** A colour for the normal state, and colors[1] for pressed. */
    public static ColorStateList createStateList(int[] colors) {
        // Pressed comes first because the first matching set wins, and the empty set matches every
        // state.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{colors[1], colors[0]});
    }

    public static StateListDrawable stateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the catch-all empty state, or the empty state
        // would always match first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** A row's fill with all four corners rounded: normal when true, else pressed. */
    public static Drawable stateDrawable(boolean normal) {
        // 15 is 1|2|4|8, so all four corners are rounded.
        return roundedDrawable(normal ? NORMAL_COLOR : PRESSED_COLOR, 15);
    }

    /**
     * A fill of the colour whose corners are rounded by bit: 1 top left, 2 top right, 4 bottom
     * right, 8 bottom left.
     */
    public static Drawable roundedDrawable(int color, int corners) {
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++)
            radii[2 * i] = radii[2 * i + 1] = (corners & (1 << i)) != 0 ? CORNER : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
