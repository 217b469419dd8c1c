/*
 * Holds the look and button settings for a dialog as a fixed set of values built through the
 * nested Builder. A caller chains Builder setters, then calls create, which passes the builder to
 * the constructor to copy every field. Most setters store a value and also raise a matching flag.
 * The built config exposes only getters, so its values never change after creation. Each flag
 * getter reports whether its value came from an explicit setter call or is still the builder
 * default.
 */
package com.valtarel.sdk.common.util;

import android.graphics.Color;

import com.valtarel.sdk.DefaultDialog;

/**
 * Has no setters: every field is assigned once in the constructor, so an instance passed around
 * can be read without its values changing underneath the reader.
 */
public class DefaultDialogConfig {
    /**
     * Each styling value holds either the builder default or the last value passed to its setter,
     * never an empty state, so the matching Set flag is the only way to tell which one it is.
     */
    private boolean isCancellable;
    private boolean hasShadow;
    private boolean isDimOnOutside;
    private boolean hasTransition;
    private boolean showOnLockScreen;
    private int cornerStyle;
    private int backgroundColor;

    private int titleTextColor;
    /**
     * Sizes are plain ints copied as given: no range is checked here or in the Builder, so zero or
     * negative values pass through unchanged.
     */
    private int titleTextSize;

    private int contentTextColor;
    private int contentTextSize;

    private int leftButtonTextColor;
    private int leftButtonTextSize;
    private int leftButtonBackgroundColor;

    private int rightButtonTextColor;
    private int rightButtonTextSize;
    private int rightButtonBackgroundColor;

    /**
     * There is one flag per styling value, and it is true only when that value's Builder setter
     * was called, even with the default number; for example, setTitleTextSize(20) leaves
     * titleTextSize at 20 but turns titleTextSizeSet true.
     */
    private boolean isCancellableSet;
    private boolean hasShadowSet;
    private boolean isDimOnOutsideSet;
    private boolean hasTransitionSet;
    private boolean showOnLockScreenSet;
    private boolean cornerStyleSet;
    private boolean backgroundColorSet;
    private boolean titleTextColorSet;
    private boolean titleTextSizeSet;
    private boolean contentTextColorSet;
    private boolean contentTextSizeSet;
    private boolean leftButtonTextColorSet;
    private boolean leftButtonTextSizeSet;
    private boolean leftButtonBackgroundColorSet;
    private boolean rightButtonTextColorSet;
    private boolean rightButtonTextSizeSet;
    private boolean rightButtonBackgroundColorSet;

    /**
     * Button labels have no Set flag, so a label that still reads the default cannot be told apart
     * from one set explicitly to the same text.
     */
    private String leftButtonText;
    private String rightButtonText;

    /**
     * The receiver class and action string are written together by the Builder's listener setters,
     * and the receiver stays null unless one of those setters supplied a class.
     */
    private Class leftButtonClickListenerReceiver;
    private String leftButtonClickListenerAction;

    private Class rightButtonClickListenerReceiver;
    private String rightButtonClickListenerAction;

    /**
     * Copies every builder field by value; Strings and Class references cannot be altered through
     * the builder, so later setter calls on the same builder do not reach this instance. A null
     * builder throws NullPointerException on the first field read.
     */
    public DefaultDialogConfig(Builder builder) {
        this.isCancellable = builder.isCancellable;
        this.hasShadow = builder.hasShadow;
        this.isDimOnOutside = builder.isDimOnOutside;
        this.hasTransition = builder.hasTransition;
        this.showOnLockScreen = builder.showOnLockScreen;
        this.cornerStyle = builder.cornerStyle;
        this.backgroundColor = builder.backgroundColor;

        this.titleTextColor = builder.titleTextColor;
        this.titleTextSize = builder.titleTextSize;

        this.contentTextColor = builder.contentTextColor;
        this.contentTextSize = builder.contentTextSize;

        this.leftButtonTextColor = builder.leftButtonTextColor;
        this.leftButtonTextSize = builder.leftButtonTextSize;
        this.leftButtonBackgroundColor = builder.leftButtonBackgroundColor;

        this.rightButtonTextColor = builder.rightButtonTextColor;
        this.rightButtonTextSize = builder.rightButtonTextSize;
        this.rightButtonBackgroundColor = builder.rightButtonBackgroundColor;

        this.isCancellableSet = builder.isCancellableSet;
        this.hasShadowSet = builder.hasShadowSet;
        this.isDimOnOutsideSet = builder.isDimOnOutsideSet;
        this.hasTransitionSet = builder.hasTransitionSet;
        this.showOnLockScreenSet = builder.showOnLockScreenSet;
        this.cornerStyleSet = builder.cornerStyleSet;
        this.backgroundColorSet = builder.backgroundColorSet;

        this.titleTextColorSet = builder.titleTextColorSet;
        this.titleTextSizeSet = builder.titleTextSizeSet;

        this.contentTextColorSet = builder.contentTextColorSet;
        this.contentTextSizeSet = builder.contentTextSizeSet;

        this.leftButtonTextColorSet = builder.leftButtonTextColorSet;
        this.leftButtonTextSizeSet = builder.leftButtonTextSizeSet;
        this.leftButtonBackgroundColorSet = builder.leftButtonBackgroundColorSet;

        this.rightButtonTextColorSet = builder.rightButtonTextColorSet;
        this.rightButtonTextSizeSet = builder.rightButtonTextSizeSet;
        this.rightButtonBackgroundColorSet = builder.rightButtonBackgroundColorSet;

        this.leftButtonText = builder.leftButtonText;
        this.rightButtonText = builder.rightButtonText;

        this.leftButtonClickListenerReceiver = builder.leftButtonClickListenerReceiver;
        this.leftButtonClickListenerAction = builder.leftButtonClickListenerAction;

        this.rightButtonClickListenerReceiver = builder.rightButtonClickListenerReceiver;
        this.rightButtonClickListenerAction = builder.rightButtonClickListenerAction;
    }

    /**
     * Value getters return the stored setting whether or not it was set explicitly; for an
     * untouched setting this is the builder default, such as COLOR_WHITE for the background.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public int getCornerStyle() {
        return cornerStyle;
    }

    public int getLeftButtonBackgroundColor() {
        return leftButtonBackgroundColor;
    }

    /**
     * Returns whatever action was last given to setLeftButtonClickListener, including null,
     * because that setter replaces the default string without a check.
     */
    public String getLeftButtonClickListenerAction() {
        return leftButtonClickListenerAction;
    }

    /**
     * Null unless setLeftButtonClickListener supplied a class.
     */
    public Class getLeftButtonClickListenerReceiver() {
        return leftButtonClickListenerReceiver;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public int getLeftButtonTextColor() {
        return leftButtonTextColor;
    }

    public int getLeftButtonTextSize() {
        return leftButtonTextSize;
    }

    public int getRightButtonBackgroundColor() {
        return rightButtonBackgroundColor;
    }

    public String getRightButtonClickListenerAction() {
        return rightButtonClickListenerAction;
    }

    /**
     * Null unless setRightButtonClickListener supplied a class; its action getter above likewise
     * returns the default string until that setter runs.
     */
    public Class getRightButtonClickListenerReceiver() {
        return rightButtonClickListenerReceiver;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public int getRightButtonTextColor() {
        return rightButtonTextColor;
    }

    public int getRightButtonTextSize() {
        return rightButtonTextSize;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    /**
     * The flag getters from here on return true only for values set through a Builder setter, so a
     * reader can pair each one with its value getter and apply only the explicitly chosen values.
     */
    public boolean isBackgroundColorSet() {
        return backgroundColorSet;
    }

    public boolean isCancellable() {
        return isCancellable;
    }

    public boolean isCancellableSet() {
        return isCancellableSet;
    }

    public boolean isContentTextColorSet() {
        return contentTextColorSet;
    }

    public boolean isContentTextSizeSet() {
        return contentTextSizeSet;
    }

    public boolean isCornerStyleSet() {
        return cornerStyleSet;
    }

    public boolean isDimOnOutside() {
        return isDimOnOutside;
    }

    public boolean isDimOnOutsideSet() {
        return isDimOnOutsideSet;
    }

    /**
     * Getter names keep the field's prefix, so hasShadow is read through isHasShadow and its flag
     * through isHasShadowSet; the same pattern holds for hasTransition.
     */
    public boolean isHasShadow() {
        return hasShadow;
    }

    public boolean isHasShadowSet() {
        return hasShadowSet;
    }

    public boolean isHasTransition() {
        return hasTransition;
    }

    public boolean isHasTransitionSet() {
        return hasTransitionSet;
    }

    public boolean isLeftButtonBackgroundColorSet() {
        return leftButtonBackgroundColorSet;
    }

    public boolean isLeftButtonTextColorSet() {
        return leftButtonTextColorSet;
    }

    public boolean isLeftButtonTextSizeSet() {
        return leftButtonTextSizeSet;
    }

    public boolean isRightButtonBackgroundColorSet() {
        return rightButtonBackgroundColorSet;
    }

    public boolean isRightButtonTextColorSet() {
        return rightButtonTextColorSet;
    }

    public boolean isRightButtonTextSizeSet() {
        return rightButtonTextSizeSet;
    }

    public boolean isShowOnLockScreen() {
        return showOnLockScreen;
    }

    public boolean isShowOnLockScreenSet() {
        return showOnLockScreenSet;
    }

    public boolean isTitleTextColorSet() {
        return titleTextColorSet;
    }

    public boolean isTitleTextSizeSet() {
        return titleTextSizeSet;
    }

    /**
     * A mutable collector of settings: its fields start at the defaults below, and every public
     * setter returns this same builder so calls can be chained before create.
     */
    public static class Builder {

        /**
         * These are opaque ARGB colour constants used as builder defaults; they are public, so
         * callers can pass them back into the int colour setters.
         */
        public static final int COLOR_WHITE = 0xFFFFFFFF;
        public static final int COLOR_BLACK = 0xFF000000;
        public static final int COLOR_GRAY = 0xFFE0E0E0;

        /**
         * Behaviour defaults: cancellable, shadow, outside dimming and transition start on, while
         * showing on the lock screen starts off.
         */
        private boolean isCancellable = true;
        private boolean hasShadow = true;
        private boolean isDimOnOutside = true;
        private boolean hasTransition = true;
        private boolean showOnLockScreen = false;

        /**
         * Only the private setCornerStyle can change this, so configs built from outside this
         * class always keep the rectangle style with cornerStyleSet false.
         */
        private int cornerStyle = DefaultDialog.CORNER_STYLE_RECTANGLE;
        private int backgroundColor = COLOR_WHITE;

        private int titleTextColor = COLOR_BLACK;
        /**
         * The default text size is 20 for the title and 16 for the content and both buttons.
         */
        private int titleTextSize = 20;

        private int contentTextColor = COLOR_BLACK;
        private int contentTextSize = 16;

        private int leftButtonTextColor = COLOR_BLACK;
        private int leftButtonTextSize = 16;
        private int leftButtonBackgroundColor = COLOR_GRAY;

        private int rightButtonTextColor = COLOR_BLACK;
        private int rightButtonTextSize = 16;
        private int rightButtonBackgroundColor = COLOR_GRAY;

        /**
         * All flags start false as Java's default boolean value, and only setters turn them true;
         * nothing resets them, so calling a setter twice keeps the flag true and keeps the last
         * value.
         */
        private boolean isCancellableSet;
        private boolean hasShadowSet;
        private boolean isDimOnOutsideSet;
        private boolean hasTransitionSet;
        private boolean showOnLockScreenSet;
        private boolean cornerStyleSet;
        private boolean backgroundColorSet;
        private boolean titleTextColorSet;
        private boolean titleTextSizeSet;
        private boolean contentTextColorSet;
        private boolean contentTextSizeSet;
        private boolean leftButtonTextColorSet;
        private boolean leftButtonTextSizeSet;
        private boolean leftButtonBackgroundColorSet;
        private boolean rightButtonTextColorSet;
        private boolean rightButtonTextSizeSet;
        private boolean rightButtonBackgroundColorSet;

        /**
         * Default labels; the label setters accept any string, including null, and record no flag.
         */
        private String leftButtonText = "LEFT";
        private String rightButtonText = "RIGHT";

        private Class leftButtonClickListenerReceiver;
        /**
         * Default action strings; setLeftButtonClickListener and setRightButtonClickListener
         * overwrite these together with the receiver class.
         */
        private String leftButtonClickListenerAction = "sdk.defaultdialog.click.left";

        private Class rightButtonClickListenerReceiver;
        private String rightButtonClickListenerAction = "sdk.defaultdialog.click.right";

        /**
         * Builds a new config from the builder's current state and may be called repeatedly, each
         * call giving an independent snapshot; for example, create, then setTitleTextSize(24),
         * then create gives configs with title sizes 20 and 24.
         */
        public DefaultDialogConfig create() {
            return new DefaultDialogConfig(this);
        }

        /**
         * The int colour setters store the value as given, so it must already be a packed ARGB
         * int; for example, 0xFF0000 has a zero alpha byte and so is a fully transparent red.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            this.backgroundColorSet = true;
            return this;
        }

        public Builder setContentTextColor(int contentTextColor) {
            this.contentTextColor = contentTextColor;
            this.contentTextColorSet = true;
            return this;
        }

        public Builder setLeftButtonBackgroundColor(int leftButtonBackgroundColor) {
            this.leftButtonBackgroundColor = leftButtonBackgroundColor;
            this.leftButtonBackgroundColorSet = true;
            return this;
        }

        public Builder setLeftButtonTextColor(int leftButtonTextColor) {
            this.leftButtonTextColor = leftButtonTextColor;
            this.leftButtonTextColorSet = true;
            return this;
        }

        public Builder setRightButtonBackgroundColor(int rightButtonBackgroundColor) {
            this.rightButtonBackgroundColor = rightButtonBackgroundColor;
            this.rightButtonBackgroundColorSet = true;
            return this;
        }

        public Builder setRightButtonTextColor(int rightButtonTextColor) {
            this.rightButtonTextColor = rightButtonTextColor;
            this.rightButtonTextColorSet = true;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            this.titleTextColorSet = true;
            return this;
        }

        /**
         * The String colour setters parse with Color.parseColor, which accepts forms such as
         * #RRGGBB, #AARRGGBB or a colour name and throws IllegalArgumentException otherwise. The
         * throw happens before either field is written, so a bad string leaves the old value and
         * flag untouched.
         */
        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = Color.parseColor(backgroundColor);
            this.backgroundColorSet = true;
            return this;
        }

        public Builder setContentTextColor(String contentTextColor) {
            this.contentTextColor = Color.parseColor(contentTextColor);
            this.contentTextColorSet = true;
            return this;
        }

        public Builder setLeftButtonBackgroundColor(String leftButtonBackgroundColor) {
            this.leftButtonBackgroundColor = Color.parseColor(leftButtonBackgroundColor);
            this.leftButtonBackgroundColorSet = true;
            return this;
        }

        public Builder setLeftButtonTextColor(String leftButtonTextColor) {
            this.leftButtonTextColor = Color.parseColor(leftButtonTextColor);
            this.leftButtonTextColorSet = true;
            return this;
        }

        public Builder setRightButtonBackgroundColor(String rightButtonBackgroundColor) {
            this.rightButtonBackgroundColor = Color.parseColor(rightButtonBackgroundColor);
            this.rightButtonBackgroundColorSet = true;
            return this;
        }

        public Builder setRightButtonTextColor(String rightButtonTextColor) {
            this.rightButtonTextColor = Color.parseColor(rightButtonTextColor);
            this.rightButtonTextColorSet = true;
            return this;
        }

        public Builder setTitleTextColor(String titleTextColor) {
            this.titleTextColor = Color.parseColor(titleTextColor);
            this.titleTextColorSet = true;
            return this;
        }

        private Builder setCornerStyle(int cornerStyle) {
            this.cornerStyle = cornerStyle;
            this.cornerStyleSet = true;
            return this;
        }

        public Builder setCancellable(boolean isCancellable) {
            this.isCancellable = isCancellable;
            this.isCancellableSet = true;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            this.contentTextSizeSet = true;
            return this;
        }

        public Builder setDimOnOutside(boolean isDimOnOutside) {
            this.isDimOnOutside = isDimOnOutside;
            this.isDimOnOutsideSet = true;
            return this;
        }

        public Builder setHasShadow(boolean hasShadow) {
            this.hasShadow = hasShadow;
            this.hasShadowSet = true;
            return this;
        }

        public Builder setHasTransition(boolean hasTransition) {
            this.hasTransition = hasTransition;
            this.hasTransitionSet = true;
            return this;
        }

        /**
         * Sets the action and receiver as a pair, with no Set flag and no null checks; passing
         * null as the receiver clears any class given earlier, and the action always replaces the
         * previous string.
         */
        public Builder setLeftButtonClickListener(String listenerAction, Class listenerReceiver) {
            this.leftButtonClickListenerAction = listenerAction;
            this.leftButtonClickListenerReceiver = listenerReceiver;
            return this;
        }

        /**
         * Unlike the size and colour setters beside it, this records no flag.
         */
        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setLeftButtonTextSize(int leftButtonTextSize) {
            this.leftButtonTextSize = leftButtonTextSize;
            this.leftButtonTextSizeSet = true;
            return this;
        }

        public Builder setRightButtonClickListener(String listenerAction, Class listenerReceiver) {
            this.rightButtonClickListenerAction = listenerAction;
            this.rightButtonClickListenerReceiver = listenerReceiver;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setRightButtonTextSize(int rightButtonTextSize) {
            this.rightButtonTextSize = rightButtonTextSize;
            this.rightButtonTextSizeSet = true;
            return this;
        }

        public Builder setShowOnLockScreen(boolean showOnLockScreen) {
            this.showOnLockScreen = showOnLockScreen;
            this.showOnLockScreenSet = true;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            this.titleTextSizeSet = true;
            return this;
        }

    }

}
