package com.alvero.mojitest.setup;

import com.alvero.hcbase.core.AppConfig;
import com.alvero.mojitest.R;
import com.parse.ParseConfig;

/**
 * The app's set-up: init fills the configuration as the app starts; start, run once the home
 * screen shows, fetches the server's config (the recommend switches) for the next start.
 */
public class AppInitializer {

    private static boolean started;

    public void init(AppConfig config) {
        config.setNotificationLargeIcon(R.drawable.ic_mojitest_launcher);
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ParseConfig.getInBackground();
    }
}
