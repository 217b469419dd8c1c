/*
 * Fixed sizes of the plugin's screens, each converted from dp to pixels by DensityUtil.dpToPx
 * once, when the class loads.
 */
package com.unionpay.uppay.model;

import android.content.res.Resources;

import com.unionpay.uppay.util.DensityUtil;

/**
 * Sizes of the plugin's screens in pixels of this device; the mpay_2 lists use the same ones.
 */
public final class Dimens {
    /**
     * Read from the system resources at class load and final, so it keeps the width at that moment
     * and does not follow a later rotation.
     */
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * TITLE_BAR_HEIGHT and headerHeight share 48 dp, and itemHeight and buttonHeight share 44 dp,
     * yet each is its own constant and can change alone.
     */
    public static final int TITLE_BAR_HEIGHT = DensityUtil.dpToPx(48);
    public static final int headerHeight = DensityUtil.dpToPx(48);
    public static final int itemHeight = DensityUtil.dpToPx(44);
    public static final int buttonHeight = DensityUtil.dpToPx(44);
    public static final int buttonSize = DensityUtil.dpToPx(32);
    public static final int iconButtonWidth = DensityUtil.dpToPx(88);
    public static final int iconButtonHeight = DensityUtil.dpToPx(36);
    public static final int iconSize = DensityUtil.dpToPx(24);
    public static final int iconDrawableSize = DensityUtil.dpToPx(20);
    public static final int dotHeight = DensityUtil.dpToPx(4);
    public static final int padding = DensityUtil.dpToPx(8);
    public static final int margin = DensityUtil.dpToPx(10);
    public static final int contentMargin = DensityUtil.dpToPx(12);
    public static final int sectionMargin = DensityUtil.dpToPx(16);
}
