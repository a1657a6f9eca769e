package com.alvero.hcdictbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alvero.hcbase.config.AppComponents;
import com.alvero.hcbase.core.AppConfig;
import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment;
import com.parse.Parse;

import java.util.List;

/**
 * The application base of the apps built on the two libraries. onCreate fills the app's
 * configuration and components through the app's hooks before anything reads them, then connects
 * the Parse SDK to the server the "mojitest.server" setting names (the string server_url when
 * unset).
 */
public abstract class BaseApp extends Application {

    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig appConfig = new AppConfig();
        initAppConfig(appConfig);
        AppConfig.setInstance(appConfig);
        AppComponents components = new AppComponents();
        initComponents(components);
        AppComponents.setInstance(components);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getAppId())
                .server(System.getProperty("mojitest.server", getString(R.string.server_url)))
                .build());
    }

    protected abstract void initAppConfig(AppConfig appConfig);

    protected abstract void initComponents(AppComponents components);

    public abstract String getAppId();

    public abstract String getVersionName();

    public abstract String getBuildTime();

    public abstract List<String> getSupportedLanguages();

    public abstract Class<? extends Activity> getSettingsActivityClass();

    public abstract Class<? extends Activity> getProfileActivityClass();

    /** The app's tests task screen. */
    public abstract Class<? extends BaseTestsTaskActivity> getTestsTaskActivityClass();

    /** The app's schedule maker. */
    public abstract Class<? extends ScheduleMakerFragment> getScheduleMakerFragmentClass();

    public abstract int getShadowColor(Context context);

    public abstract String getCustomUrl();

    public abstract String getCustomTitle();

    public abstract boolean isLoginRequired();

    public abstract boolean isSyncEnabled();

    public abstract int getLauncherIconRes();

    public abstract int getLauncherWebIconRes();
}
