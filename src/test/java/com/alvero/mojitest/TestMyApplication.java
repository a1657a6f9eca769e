package com.alvero.mojitest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.alvero.hcbase.config.AppComponents;
import com.alvero.hcbase.config.AppInfo;
import com.alvero.hcbase.config.Languages;
import com.alvero.hcbase.core.AppConfig;
import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcdictbase.BaseApp;
import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.alvero.mojitest.setup.AppEventListener;
import com.alvero.mojitest.setup.AppInitializer;
import com.alvero.mojitest.setup.ComponentInitializer;
import com.alvero.mojitest.ui.MyTestsTaskActivity;
import com.alvero.mojitest.ui.SettingsActivity;
import com.alvero.mojitest.ui.fragment.MyScheduleMakerFragment;

import java.util.List;

/**
 * Robolectric loads Test + the manifest's application name when it exists, so this stands for
 * MyApplication until MyApplication builds (it names UserProfileActivity, which is not in the
 * build yet). It does what MyApplication does, minus that screen. Delete it once MyApplication builds.
 */
public class TestMyApplication extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        PrivacyPreferences.getInstance().init(this);
        ListenerRegistry.getInstance().register(new AppEventListener());
    }

    @Override
    protected void initAppConfig(AppConfig appConfig) {
        new AppInitializer().init(appConfig);
        appConfig.setEnabled(true);
    }

    @Override
    protected void initComponents(AppComponents components) {
        new ComponentInitializer().init(components);
    }

    @Override public String getAppId() { return AppInfo.getAppId(2); }
    @Override public String getVersionName() { return AppInfo.VERSION_NAME; }
    @Override public String getBuildTime() { return getString(R.string.app_build_time); }
    @Override public List<String> getSupportedLanguages() { return Languages.Defaults.get(); }
    @Override public Class<? extends Activity> getSettingsActivityClass() { return SettingsActivity.class; }
    @Override public Class<? extends Activity> getProfileActivityClass() { return null; }
    @Override public Class<? extends BaseTestsTaskActivity> getTestsTaskActivityClass() { return MyTestsTaskActivity.class; }
    @Override public Class<? extends ScheduleMakerFragment> getScheduleMakerFragmentClass() { return MyScheduleMakerFragment.class; }
    @Override public int getShadowColor(Context context) { return Color.parseColor("#66000000"); }
    @Override public String getCustomUrl() { return ""; }
    @Override public String getCustomTitle() { return ""; }
    @Override public boolean isLoginRequired() { return false; }
    @Override public boolean isSyncEnabled() { return false; }
    @Override public int getLauncherIconRes() { return R.drawable.ic_mojitest_launcher; }
    @Override public int getLauncherWebIconRes() { return R.drawable.ic_mojitest_launcher_web; }
}
