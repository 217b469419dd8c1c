package com.valtarel.sdk.push;

/** An app's interceptor (NotificationConfig.setInterceptor) that keeps pushes off the screen. */
public class VetoInterceptor extends NotificationInterceptor {
    /**
     * The override ignores every push it is given; it never reads one.
     */
    @Override
    public boolean showNotification() {
        return false;
    }
}
