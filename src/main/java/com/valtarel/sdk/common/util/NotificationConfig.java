/*
 * Holds the settings a notification is shown with, taken from a mutable Builder. create() passes
 * the Builder to the public constructor, which copies every Builder field one by one. Most
 * behavior values are paired with a boolean ...Set flag that only the matching setter turns on, so
 * code reading the config can tell an explicit choice from the default the Builder constructor
 * filled in. Channel texts, listener actions and receivers, and the popup activity have no flag,
 * so their getters return null until a setter runs. Only color is validated; a failed parse leaves
 * it flagged unset.
 */
package com.valtarel.sdk.common.util;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

/**
 * 노티피케이션의 동작 방식을 정의하는 설정값 객체.
 */
public class NotificationConfig {
    /**
     * Behavior switches; each one has a matching ...Set flag further down that records whether a
     * setter chose it.
     */
    private boolean isExpandable;
    private boolean isGroupable;
    private boolean isStackable;
    private boolean isVibrate;
    private boolean isRing;
    private boolean isWakeLockScreen;
    private boolean showPopupActivityWhenForeground;
    private boolean showPopupActivity;
    private boolean canModifyNotificationChannelByUser;
    /**
     * Resource ids and platform levels. The Builder starts smallIcon, largeIcon and sound at -1,
     * color at 0, priority at PRIORITY_MAX and importance at IMPORTANCE_HIGH.
     */
    private int smallIcon;
    private int largeIcon;
    private int color;
    private int sound;
    private int priority;
    private int importance;
    //특정 메소드를 통해서 설정되었는지에 대한 여부
    private boolean isExpandableSet;
    private boolean isGroupableSet;
    private boolean isStackableSet;
    private boolean isVibrateSet;
    private boolean isRingSet;
    private boolean isWakeLockScreenSet;
    private boolean showPopupActivityWhenForegroundSet;
    private boolean showPopupActivitySet;
    private boolean canModifyNotificationChannelByUserSet;
    private boolean smallIconSet;
    private boolean largeIconSet;
    private boolean colorSet;
    private boolean soundSet;
    private boolean prioritySet;
    private boolean importanceSet;
    private String indicatorForExpand;//더보기 시 표현할 placeHolder
    /**
     * Activity class given through setPopupActivity; it has no Set flag, so null means none was
     * given.
     */
    private Class popupActivity;
    private String channelName;
    private String channelDescription;
    private String channelMutedName;
    private String channelMutedDescription;
    /**
     * The click, event and interceptor hooks each pair an action string with a receiver class, set
     * together by one Builder call and without a Set flag.
     */
    private String clickListenerAction;
    private Class clickListenerReceiver;
    private String eventListenerAction;
    private Class eventListenerReceiver;
    private String interceptorAction;
    private Class interceptorReceiver;
    private boolean isColorized;
    private boolean isColorizedSet;
    /**
     * Held apart from the largeIcon resource id; setting it does not touch largeIconSet, so both
     * may be present at once.
     */
    private Bitmap largeIconBitmap;
    private boolean isShowThumbnail;
    private boolean isShowThumbnailSet;
    private boolean isShowThumbnailWhenExpanded;
    private boolean isShowThumbnailWhenExpandedSet;
    private boolean isShowLargeIconWhenExpanded;
    private boolean isShowLargeIconWhenExpandedSet;
    /**
     * Click target activity, filled only by setActivityToMoveWhenClick or its back-stack variant,
     * which also decide useBackStackForClickActivity.
     */
    private String clickActivityAction;
    private Class clickActivityClass;
    private boolean useBackStackForClickActivity;
    private boolean useBackStackForClickActivitySet;

    /**
     * Copies each Builder field by assignment, so primitives and flags are snapshots while Bitmap
     * and Class values are shared references; later Builder calls do not change a config that
     * already exists. A new setting must be added to both field lists, to this constructor and to
     * a getter.
     */
    public NotificationConfig(Builder builder) {
        this.isExpandable = builder.isExpandable;
        this.isGroupable = builder.isGroupable;
        this.isStackable = builder.isStackable;
        this.isVibrate = builder.isVibrate;
        this.isRing = builder.isRing;
        this.isWakeLockScreen = builder.isWakeLockScreen;
        this.showPopupActivityWhenForeground = builder.showPopupActivityWhenForeground;
        this.showPopupActivity = builder.showPopupActivity;
        this.canModifyNotificationChannelByUser = builder.canModifyNotificationChannelByUser;

        this.smallIcon = builder.smallIcon;
        this.largeIcon = builder.largeIcon;
        this.color = builder.color;
        this.sound = builder.sound;
        this.priority = builder.priority;
        this.importance = builder.importance;

        //메소드를 통해 설정되었는지에 대해 미리 선언해둠
        this.isExpandableSet = builder.isExpandableSet;
        this.isGroupableSet = builder.isGroupableSet;
        this.isStackableSet = builder.isStackableSet;
        this.isVibrateSet = builder.isVibrateSet;
        this.isRingSet = builder.isRingSet;
        this.isWakeLockScreenSet = builder.isWakeLockScreenSet;
        this.showPopupActivityWhenForegroundSet = builder.showPopupActivityWhenForegroundSet;
        this.showPopupActivitySet = builder.showPopupActivitySet;
        this.canModifyNotificationChannelByUserSet = builder.canModifyNotificationChannelByUserSet;
        this.smallIconSet = builder.smallIconSet;
        this.largeIconSet = builder.largeIconSet;
        this.colorSet = builder.colorSet;
        this.soundSet = builder.soundSet;
        this.prioritySet = builder.prioritySet;
        this.importanceSet = builder.importanceSet;

        this.indicatorForExpand = builder.indicatorForExpand;

        this.popupActivity = builder.popupActivity;

        this.channelName = builder.channelName;
        this.channelDescription = builder.channelDescription;
        this.channelMutedName = builder.channelMutedName;
        this.channelMutedDescription = builder.channelMutedDescription;

        this.clickListenerAction = builder.clickListenerAction;
        this.clickListenerReceiver = builder.clickListenerReceiver;

        this.eventListenerAction = builder.eventListenerAction;
        this.eventListenerReceiver = builder.eventListenerReceiver;

        this.interceptorAction = builder.interceptorAction;
        this.interceptorReceiver = builder.interceptorReceiver;

        this.isColorized = builder.isColorized;
        this.isColorizedSet = builder.isColorizedSet;

        this.largeIconBitmap = builder.largeIconBitmap;

        this.isShowThumbnail = builder.isShowThumbnail;
        this.isShowThumbnailSet = builder.isShowThumbnailSet;

        this.isShowThumbnailWhenExpanded = builder.isShowThumbnailWhenExpanded;
        this.isShowThumbnailWhenExpandedSet = builder.isShowThumbnailWhenExpandedSet;

        this.isShowLargeIconWhenExpanded = builder.isShowLargeIconWhenExpanded;
        this.isShowLargeIconWhenExpandedSet = builder.isShowLargeIconWhenExpandedSet;

        this.clickActivityAction = builder.clickActivityAction;
        this.clickActivityClass = builder.clickActivityClass;
        this.useBackStackForClickActivity = builder.useBackStackForClickActivity;
        this.useBackStackForClickActivitySet = builder.useBackStackForClickActivitySet;
    }

    /**
     * Collects settings through chained setters that each return this; create() can be called more
     * than once, and each call gives a separate config built from the current state.
     */
    static public class Builder {
        /**
         * Mirror the outer fields one for one; the constructor below fills in the defaults a
         * config has when no setter runs.
         */
        private boolean isExpandable;
        private boolean isGroupable;
        private boolean isStackable;
        private boolean isVibrate;
        private boolean isRing;
        private boolean isWakeLockScreen;
        private boolean showPopupActivityWhenForeground;
        private boolean showPopupActivity;
        private boolean canModifyNotificationChannelByUser;
        private int smallIcon;
        private int largeIcon;
        private int color;
        private int sound;
        private int priority;
        private int importance;

        //특정 메소드를 통해서 설정되었는지에 대한 여부
        private boolean isExpandableSet;
        private boolean isGroupableSet;
        private boolean isStackableSet;
        private boolean isVibrateSet;
        private boolean isRingSet;
        private boolean isWakeLockScreenSet;
        private boolean showPopupActivityWhenForegroundSet;
        private boolean showPopupActivitySet;
        private boolean canModifyNotificationChannelByUserSet;
        private boolean smallIconSet;
        private boolean largeIconSet;
        private boolean colorSet;
        private boolean soundSet;
        private boolean prioritySet;
        private boolean importanceSet;

        private String indicatorForExpand;//더보기 시 표현할 placeHolder
        private Class popupActivity;
        private String channelName;
        private String channelDescription;
        private String channelMutedName;
        private String channelMutedDescription;
        private String clickListenerAction;
        private Class clickListenerReceiver;
        private String eventListenerAction;
        private Class eventListenerReceiver;
        private String interceptorAction;
        private Class interceptorReceiver;
        private boolean isColorized;
        private boolean isColorizedSet;
        private Bitmap largeIconBitmap;

        private boolean isShowThumbnail;
        private boolean isShowThumbnailSet;

        private boolean isShowThumbnailWhenExpanded;
        private boolean isShowThumbnailWhenExpandedSet;

        private boolean isShowLargeIconWhenExpanded;
        private boolean isShowLargeIconWhenExpandedSet;

        private String clickActivityAction;
        private Class clickActivityClass;
        private boolean useBackStackForClickActivity;
        private boolean useBackStackForClickActivitySet;

        /**
         * Defaults: expandable, stackable, vibrate, ring, wake screen, popup when in foreground,
         * user-editable channel and both when-expanded switches are on; grouping, popup,
         * colorization and thumbnail are off; every ...Set flag stays false.
         */
        public Builder() {
            isExpandable = true;
            isGroupable = false;
            isStackable = true;
            isVibrate = true;
            isRing = true;
            isWakeLockScreen = true;
            showPopupActivityWhenForeground = true;
            showPopupActivity = false;
            canModifyNotificationChannelByUser = true;
            this.isColorized = false;
            this.isShowThumbnail = false;
            this.isShowThumbnailWhenExpanded = true;
            this.isShowLargeIconWhenExpanded = true;

            // -1 marks an id that was never given; color 0 is also the one value setColor(int)
            // accepts without parsing.
            smallIcon = -1;
            largeIcon = -1;
            color = 0;
            sound = -1;
            priority = NotificationCompat.PRIORITY_MAX;
            importance = NotificationManager.IMPORTANCE_HIGH;

            useBackStackForClickActivity = false;

            largeIconBitmap = null;
        }

        /**
         * Accepts 0 as it is. Any other value is masked to its low 24 bits and formatted as six
         * hex digits for Color.parseColor, e.g. 0xFF3366CC becomes "#3366CC", but the full int,
         * alpha included, is what gets stored.
         */
        public Builder setColor(int color) {
            if (color == 0) {
                this.color = color;
                this.colorSet = true;
            } else {
                try {
                    Color.parseColor(String.format("#%06X", (0xFFFFFF & color)));
                    //등록가능한 형태의 값이라면 저장하도록 한다.
                    this.color = color;
                    this.colorSet = true;
                } catch (Exception e) {
                    // On failure color keeps its previous value while colorSet is cleared, even if
                    // an earlier call had set a valid color.
                    colorSet = false;
                    CLog.e("Unknown color [" + color + "]");
                }
            }
            return this;
        }

        /**
         * Color.parseColor takes forms such as "#RRGGBB", "#AARRGGBB" or a color name; an unknown
         * code throws IllegalArgumentException, which is caught and logged here.
         */
        public Builder setColor(String colorCode) {
            try {
                this.color = Color.parseColor(colorCode);
                this.colorSet = true;
            } catch (Exception e) {
                // As in the int overload, a failure leaves color untouched but marks it unset.
                colorSet = false;
                CLog.e("Unknown color [" + colorCode + "]");
            }
            return this;
        }

        private Builder setColorized(boolean isColorized) {
            this.isColorized = isColorized;
            this.isColorizedSet = true;
            return this;
        }

        public Builder setExpandable(boolean isExpandable) {
            this.isExpandable = isExpandable;
            this.isExpandableSet = true;
            return this;
        }

        /**
         * Same as the one-argument form, but also stores the text shown as the expand indicator; a
         * null placeholder replaces any earlier one.
         */
        public Builder setExpandable(boolean isExpandable, String placeholder) {
            this.isExpandable = isExpandable;
            this.indicatorForExpand = placeholder;
            this.isExpandableSet = true;
            return this;
        }

        public Builder setLargeIcon(int id) {
            this.largeIcon = id;
            this.largeIconSet = true;
            return this;
        }

        /**
         * Stores only the bitmap; largeIconSet and the largeIcon id stay as they were.
         */
        public Builder setLargeIcon(Bitmap bm) {
            this.largeIconBitmap = bm;
            return this;
        }

        private Builder setImportance(int importance) {
            this.importance = importance;
            this.importanceSet = true;
            return this;
        }

        private Builder setPriority(int priority) {
            this.priority = priority;
            this.prioritySet = true;
            return this;
        }

        public Builder setShowPopupActivity(boolean showPopupActivity) {
            this.showPopupActivity = showPopupActivity;
            this.showPopupActivitySet = true;
            return this;
        }

        /**
         * Sets both popup switches and both their flags in one call; the one-argument form leaves
         * the foreground switch and its flag alone.
         */
        public Builder setShowPopupActivity(boolean showPopupActivity, boolean showPopupActivityWhenForeground) {
            this.showPopupActivity = showPopupActivity;
            this.showPopupActivityWhenForeground = showPopupActivityWhenForeground;
            this.showPopupActivitySet = true;
            this.showPopupActivityWhenForegroundSet = true;
            return this;
        }

        /**
         * Both click-activity setters write the same fields, so whichever runs last wins; this one
         * turns back-stack use off but still marks it set.
         */
        public Builder setActivityToMoveWhenClick(String action, Class clz) {
            this.clickActivityAction = action;
            this.clickActivityClass = clz;
            this.useBackStackForClickActivity = false;
            this.useBackStackForClickActivitySet = true;
            return this;
        }

        /**
         * Identical to setActivityToMoveWhenClick except that back-stack use is turned on.
         */
        public Builder setActivityToMoveWhenClickWithBackStack(String action, Class clz) {
            this.clickActivityAction = action;
            this.clickActivityClass = clz;
            this.useBackStackForClickActivity = true;
            this.useBackStackForClickActivitySet = true;
            return this;
        }

        /**
         * Snapshots the current Builder state; the Builder can still be changed afterwards to
         * produce further configs.
         */
        public NotificationConfig create() {
            return new NotificationConfig(this);
        }

        public Builder setCanModifyChannelByUser(boolean canModifyNotificationChannelByUser) {
            this.canModifyNotificationChannelByUser = canModifyNotificationChannelByUser;
            this.canModifyNotificationChannelByUserSet = true;
            return this;
        }

        /**
         * Channel name and description have no Set flag; their getters return null when they were
         * never set.
         */
        public Builder setChannelDescription(String channelDescription) {
            this.channelDescription = channelDescription;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Stores receiver as clickListenerAction and callback as clickListenerReceiver;
         * setEventListener and setInterceptor pair their arguments the same way.
         */
        public Builder setClickListener(String receiver, Class callback) {
            this.clickListenerAction = receiver;
            this.clickListenerReceiver = callback;
            return this;
        }

        public Builder setEventListener(String receiver, Class callback) {
            this.eventListenerAction = receiver;
            this.eventListenerReceiver = callback;
            return this;
        }

        /**
         * Changes only the placeholder; unlike setExpandable, it does not touch isExpandableSet.
         */
        public Builder setExpandablePlaceholder(String placeholder) {
            this.indicatorForExpand = placeholder;
            return this;
        }

        public Builder setGroupable(boolean isGroupable) {
            this.isGroupable = isGroupable;
            this.isGroupableSet = true;
            return this;
        }

        public Builder setInterceptor(String receiver, Class callback) {
            this.interceptorAction = receiver;
            this.interceptorReceiver = callback;
            return this;
        }

        /**
         * Deprecated, yet still stored and returned by getChannelMutedDescription.
         */
        @Deprecated
        public Builder setMutedChannelDescription(String channelMutedDescription) {
            this.channelMutedDescription = channelMutedDescription;
            return this;
        }

        @Deprecated
        public Builder setMutedChannelName(String channelMutedName) {
            this.channelMutedName = channelMutedName;
            return this;
        }

        /**
         * The class is stored without any check that it is an activity; with no Set flag, null
         * simply means none was given.
         */
        public Builder setPopupActivity(Class popupActivity) {
            this.popupActivity = popupActivity;
            return this;
        }

        public Builder setRing(boolean isRing) {
            this.isRing = isRing;
            this.isRingSet = true;
            return this;
        }

        public Builder setShowLargeIconWhenExpanded(boolean isShowLargeIconWhenExpanded) {
            this.isShowLargeIconWhenExpanded = isShowLargeIconWhenExpanded;
            this.isShowLargeIconWhenExpandedSet = true;
            return this;
        }

        /**
         * Changes only the foreground switch and its flag, leaving showPopupActivity as it was.
         */
        public Builder setShowPopupActivityWhenForegroundStateOnly(boolean showPopupActivityWhenForeground) {
            this.showPopupActivityWhenForeground = showPopupActivityWhenForeground;
            this.showPopupActivityWhenForegroundSet = true;
            return this;
        }

        /**
         * 썸네일 보이기 설정
         */
        public Builder setShowThumbnail(boolean isShowThumbnail) {
            this.isShowThumbnail = isShowThumbnail;
            this.isShowThumbnailSet = true;
            return this;
        }

        /**
         * 확장될때, 썸네일 보여주도록 하기
         */
        public Builder setShowThumbnailWhenExpanded(boolean isShowThumbnailWhenExpanded) {
            this.isShowThumbnailWhenExpanded = isShowThumbnailWhenExpanded;
            this.isShowThumbnailWhenExpandedSet = true;
            return this;
        }

        /**
         * Still stores the id and sets smallIconSet, but always logs a request to declare the
         * APMS_SET_ICON meta-data in the manifest.
         */
        @Deprecated
        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            this.smallIconSet = true;
            CLog.e("Please declare <meta-data android:name=\"APMS_SET_ICON\" ../> on your AndroidManifest.xml");
            return this;
        }

        /**
         * Stores the id and its flag; the manifest hint is logged only for a nonzero id, so
         * setSound(0) is recorded silently.
         */
        @Deprecated
        public Builder setSound(int sound) {
            this.sound = sound;
            this.soundSet = true;
            if (sound != 0) {
                CLog.e("Please declare <meta-data android:name=\"APMS_SET_NOTI_SOUND\" ../> on your AndroidManifest.xml");
            }
            return this;
        }

        public Builder setStackable(boolean isStackable) {
            this.isStackable = isStackable;
            this.isStackableSet = true;
            return this;
        }

        public Builder setVibrate(boolean isVibrate) {
            this.isVibrate = isVibrate;
            this.isVibrateSet = true;
            return this;
        }

        public Builder setWakeLockScreen(boolean isWakeLockScreen) {
            this.isWakeLockScreen = isWakeLockScreen;
            this.isWakeLockScreenSet = true;
            return this;
        }

    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getChannelMutedDescription() {
        return channelMutedDescription;
    }

    public String getChannelMutedName() {
        return channelMutedName;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getClickActivityAction() {
        return clickActivityAction;
    }

    public Class getClickActivityClass() {
        return clickActivityClass;
    }

    public String getClickListenerAction() {
        return clickListenerAction;
    }

    public Class getClickListenerReceiver() {
        return clickListenerReceiver;
    }

    /**
     * 0 both when never set and after setColor(0); isColorSet tells the two apart.
     */
    public int getColor() {
        return color;
    }


    public String getEventListenerAction() {
        return eventListenerAction;
    }

    public Class getEventListenerReceiver() {
        return eventListenerReceiver;
    }

    /**
     * IMPORTANCE_HIGH unless set; isImportanceSet reports whether a value was chosen.
     */
    public int getImportance() {
        return importance;
    }

    public String getIndicatorForExpand() {
        return indicatorForExpand;
    }

    public String getInterceptorAction() {
        return interceptorAction;
    }

    public Class getInterceptorReceiver() {
        return interceptorReceiver;
    }

    /**
     * -1 unless setLargeIcon(int) ran; a bitmap given instead is read through getLargeIconBitmap.
     */
    public int getLargeIcon() {
        return largeIcon;
    }

    public Bitmap getLargeIconBitmap() {
        return largeIconBitmap;
    }

    public Class getPopupActivity() {
        return popupActivity;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * -1 by default; set only through the deprecated setSmallIcon.
     */
    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * -1 when never set; 0 is a value setSound stores without logging.
     */
    public int getSound() {
        return sound;
    }

    public boolean isCanModifyNotificationChannelByUser() {
        return canModifyNotificationChannelByUser;
    }

    public boolean isCanModifyNotificationChannelByUserSet() {
        return canModifyNotificationChannelByUserSet;
    }

    /**
     * False both before any setColor call and after a color that failed to parse.
     */
    public boolean isColorSet() {
        return colorSet;
    }

    public boolean isColorized() {
        return isColorized;
    }

    public boolean isColorizedSet() {
        return isColorizedSet;
    }

    public boolean isExpandable() {
        return isExpandable;
    }

    public boolean isExpandableSet() {
        return isExpandableSet;
    }

    public boolean isGroupable() {
        return isGroupable;
    }

    public boolean isGroupableSet() {
        return isGroupableSet;
    }

    public boolean isImportanceSet() {
        return importanceSet;
    }

    /**
     * Reflects only setLargeIcon(int); a bitmap alone leaves it false.
     */
    public boolean isLargeIconSet() {
        return largeIconSet;
    }

    public boolean isPrioritySet() {
        return prioritySet;
    }

    public boolean isRing() {
        return isRing;
    }

    public boolean isRingSet() {
        return isRingSet;
    }

    public boolean isShowLargeIconWhenExpanded() {
        return isShowLargeIconWhenExpanded;
    }

    public boolean isShowLargeIconWhenExpandedSet() {
        return isShowLargeIconWhenExpandedSet;
    }

    public boolean isShowPopupActivity() {
        return showPopupActivity;
    }

    /**
     * Turned on by both setShowPopupActivity overloads.
     */
    public boolean isShowPopupActivitySet() {
        return showPopupActivitySet;
    }

    public boolean isShowPopupActivityWhenForeground() {
        return showPopupActivityWhenForeground;
    }

    /**
     * Turned on by the two-argument setShowPopupActivity or by
     * setShowPopupActivityWhenForegroundStateOnly.
     */
    public boolean isShowPopupActivityWhenForegroundSet() {
        return showPopupActivityWhenForegroundSet;
    }

    public boolean isShowThumbnail() {
        return isShowThumbnail;
    }

    public boolean isShowThumbnailSet() {
        return isShowThumbnailSet;
    }

    /**
     * Defaults to true, unlike isShowThumbnail, which defaults to false.
     */
    public boolean isShowThumbnailWhenExpanded() {
        return isShowThumbnailWhenExpanded;
    }

    public boolean isShowThumbnailWhenExpandedSet() {
        return isShowThumbnailWhenExpandedSet;
    }

    public boolean isSmallIconSet() {
        return smallIconSet;
    }

    public boolean isSoundSet() {
        return soundSet;
    }

    public boolean isStackable() {
        return isStackable;
    }

    public boolean isStackableSet() {
        return isStackableSet;
    }

    /**
     * False by default; read together with getClickActivityClass, since both click-activity
     * setters always set the paired flag.
     */
    public boolean isUseBackStackForClickActivity() {
        return useBackStackForClickActivity;
    }

    public boolean isUseBackStackForClickActivitySet() {
        return useBackStackForClickActivitySet;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public boolean isVibrateSet() {
        return isVibrateSet;
    }

    public boolean isWakeLockScreen() {
        return isWakeLockScreen;
    }

    public boolean isWakeLockScreenSet() {
        return isWakeLockScreenSet;
    }
}
