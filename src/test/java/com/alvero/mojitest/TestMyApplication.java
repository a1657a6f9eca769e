package com.alvero.mojitest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.alvero.hcbase.config.AppComponents;
import com.alvero.hcbase.config.AppInfo;
import com.alvero.hcbase.config.Languages;
import com.alvero.hcbase.core.AppConfig;
import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcbase.ui.UserProfileActivity;
import com.alvero.hcdictbase.BaseApp;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.alvero.mojitest.setup.AppEventListener;
import com.alvero.mojitest.setup.AppInitializer;
import com.alvero.mojitest.setup.ComponentInitializer;
import com.alvero.mojitest.ui.SettingsActivity;

import java.util.List;

/**
 * Robolectric loads Test + the manifest's application name when it exists, so this stands for
 * MyApplication until MyApplication builds (it names MyTestsTaskActivity and MyScheduleMakerFragment,
 * which are not in the build yet). It does what MyApplication does, minus those two screens.
 * Delete it once MyApplication builds.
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
    @Override public Class<? extends Activity> getProfileActivityClass() { return UserProfileActivity.class; }
    @Override public Class<? extends Activity> getTestsTaskActivityClass() { return null; }
    @Override public Class<? extends Fragment> getScheduleMakerFragmentClass() { return null; }
    @Override public int getShadowColor(Context context) { return Color.parseColor("#66000000"); }
    @Override public String getCustomUrl() { return ""; }
    @Override public String getCustomTitle() { return ""; }
    @Override public boolean isLoginRequired() { return false; }
    @Override public boolean isSyncEnabled() { return false; }
    @Override public int getLauncherIconRes() { return R.drawable.ic_mojitest_launcher; }
    @Override public int getLauncherWebIconRes() { return R.drawable.ic_mojitest_launcher_web; }
}
