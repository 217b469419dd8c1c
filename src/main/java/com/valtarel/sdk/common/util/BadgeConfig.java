/*
 * Carries four badge switches from a caller to whoever reads them. The Builder's setters record
 * each value, create copies the builder's state into a new BadgeConfig, and the getters expose
 * that state with no way to change it afterwards. A switch never set on the builder reads as
 * false, and so does its Set flag, so a reader must check the flag to tell "turned off" from "left
 * alone".
 */
package com.valtarel.sdk.common.util;

/**
 * Holds the notification badge and launcher badge switches, each paired with a flag showing
 * whether the caller set it, so APMS.setBadgeConfig stores only the values that were set.
 */
public class BadgeConfig {
    /**
     * The switch values. Each stays false unless its builder setter was called, so false on its
     * own does not mean the caller turned the switch off.
     */
    private boolean notificationBadgeEnabled;
    private boolean launcherBadgeEnabled;
    private boolean launcherBadgeAutoUpdateEnabled;
    private boolean launcherBadgeAutoClearEnabled;

    /**
     * True only when the matching builder setter ran, even if that call passed false.
     */
    private boolean notificationBadgeEnabledSet;
    private boolean launcherBadgeEnabledSet;
    private boolean launcherBadgeAutoUpdateEnabledSet;
    private boolean launcherBadgeAutoClearEnabledSet;

    /**
     * Copies all eight builder fields in one step. A builder reused after create keeps its state,
     * so a later create also carries the earlier settings.
     */
    public BadgeConfig(Builder builder) {
        this.notificationBadgeEnabled = builder.notificationBadgeEnabled;
        this.launcherBadgeEnabled = builder.launcherBadgeEnabled;
        this.launcherBadgeAutoUpdateEnabled = builder.launcherBadgeAutoUpdateEnabled;
        this.launcherBadgeAutoClearEnabled = builder.launcherBadgeAutoClearEnabled;

        this.notificationBadgeEnabledSet = builder.notificationBadgeEnabledSet;
        this.launcherBadgeEnabledSet = builder.launcherBadgeEnabledSet;
        this.launcherBadgeAutoUpdateEnabledSet = builder.launcherBadgeAutoUpdateEnabledSet;
        this.launcherBadgeAutoClearEnabledSet = builder.launcherBadgeAutoClearEnabledSet;
    }

    public boolean isNotificationBadgeEnabled() {
        return notificationBadgeEnabled;
    }

    public boolean isLauncherBadgeEnabled() {
        return launcherBadgeEnabled;
    }

    public boolean isLauncherBadgeAutoUpdateEnabled() {
        return launcherBadgeAutoUpdateEnabled;
    }

    public boolean isLauncherBadgeAutoClearEnabled() {
        return launcherBadgeAutoClearEnabled;
    }

    public boolean isNotificationBadgeEnabledSet() {
        return notificationBadgeEnabledSet;
    }

    public boolean isLauncherBadgeEnabledSet() {
        return launcherBadgeEnabledSet;
    }

    public boolean isLauncherBadgeAutoUpdateEnabledSet() {
        return launcherBadgeAutoUpdateEnabledSet;
    }

    public boolean isLauncherBadgeAutoClearEnabledSet() {
        return launcherBadgeAutoClearEnabledSet;
    }

    /**
     * Collects settings before create. Each setter returns the builder so calls chain, and calling
     * the same setter twice keeps the last value.
     */
    public static class Builder {
        private boolean notificationBadgeEnabled;
        private boolean launcherBadgeEnabled;
        private boolean launcherBadgeAutoUpdateEnabled;
        private boolean launcherBadgeAutoClearEnabled;

        private boolean notificationBadgeEnabledSet;
        private boolean launcherBadgeEnabledSet;
        private boolean launcherBadgeAutoUpdateEnabledSet;
        private boolean launcherBadgeAutoClearEnabledSet;

        public BadgeConfig create() {
            return new BadgeConfig(this);
        }

        /**
         * Sets the value and marks it as set. For example, setNotificationBadgeEnabled(false)
         * yields isNotificationBadgeEnabled false and isNotificationBadgeEnabledSet true, while a
         * builder without this call yields false and false.
         */
        public Builder setNotificationBadgeEnabled(boolean enabled) {
            this.notificationBadgeEnabled = enabled;
            this.notificationBadgeEnabledSet = true;
            return this;
        }

        public Builder setLauncherBadgeEnabled(boolean enabled) {
            this.launcherBadgeEnabled = enabled;
            this.launcherBadgeEnabledSet = true;
            return this;
        }

        public Builder setLauncherBadgeAutoUpdateEnabled(boolean enabled) {
            this.launcherBadgeAutoUpdateEnabled = enabled;
            this.launcherBadgeAutoUpdateEnabledSet = true;
            return this;
        }

        public Builder setLauncherBadgeAutoClearEnabled(boolean enabled) {
            this.launcherBadgeAutoClearEnabled = enabled;
            this.launcherBadgeAutoClearEnabledSet = true;
            return this;
        }
    }
}
