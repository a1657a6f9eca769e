package com.alvero.hcbase.core;

/**
 * The app's configuration. BaseApp builds it and lets the app fill it in initAppConfig before
 * anything reads it through getInstance().
 */
public class AppConfig {

    private static AppConfig instance = new AppConfig();

    private boolean enabled;
    private int notificationLargeIcon;

    public static AppConfig getInstance() {
        return instance;
    }

    public static void setInstance(AppConfig config) {
        instance = config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Drawable resource of the large icon of pushed notifications. */
    public int getNotificationLargeIcon() {
        return notificationLargeIcon;
    }

    public void setNotificationLargeIcon(int drawableRes) {
        this.notificationLargeIcon = drawableRes;
    }
}
