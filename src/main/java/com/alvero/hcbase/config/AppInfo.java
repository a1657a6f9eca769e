package com.alvero.hcbase.config;

/**
 * Fixed facts about the apps built on this library.
 */
public class AppInfo {

    /** The version the manifest names (android:versionName). */
    public static final String VERSION_NAME = "1.0";

    public static String appName = "MojiTest";

    public static String privacyUrl = "https://www.example.com/privacy.html";

    /** Backend application ids, by the app's number. */
    private static final String[] APP_IDS = {"hcdict", "mojidict", "mojitest"};

    public static String getAppId(int app) {
        return APP_IDS[app];
    }
}
