/*
 * Container screen for ScheduleManagerFragment. It themes its root view and, on first creation,
 * adds the fragment with the user db type from the launching intent as an argument. On finish it
 * returns RESULT_OK only when the fragment reports that a refresh is needed. startForResult
 * launches it from a PreferenceFragment.
 */
package com.alvero.hcdictbase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.FragmentContainerActivity;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.hcdictbase.ui.fragment.ScheduleManagerFragment;

public class ScheduleManagerActivity extends FragmentContainerActivity {
    private ScheduleManagerFragment scheduleManagerFragment;
    private View settingRootView;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be registered before the getTheme call two lines below uses the same key.
        UiHelper.getInstance().register("test_page_theme", new PageThemeKey(), PageThemeKey.class);
        settingRootView = findViewById(AppResources.IdRes.settingRootView);
        settingRootView.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getBackgroundDrawable());
        if (savedInstanceState != null) {
            // Recreated: the restored fragment, which holds the refresh flag, is kept; none is added.
            scheduleManagerFragment = (ScheduleManagerFragment) getSupportFragmentManager().findFragmentByTag("scheduleManagerFragment");
            return;
        }
        // Only the first creation builds a fragment; it receives the db type through its arguments
        // Bundle.
        scheduleManagerFragment = new ScheduleManagerFragment();
        Bundle bundle =  new Bundle();
        bundle.putString("key_user_db_type", getIntent().getStringExtra("key_user_db_type"));
        scheduleManagerFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // This tag is the one the recreation lookup searches for.
        ft.add(getContainerId(), scheduleManagerFragment, "scheduleManagerFragment");
        ft.commit();
    }

    @Override
    public String getToolbarTitle() {
        return getString(AppResources.StringRes.test_settings_schedule_manager_title);
    }

    @Override
    public void finish() {
        // Without the refresh flag no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if(scheduleManagerFragment.isNeedRefresh()){
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * The result goes to the given PreferenceFragment with requestCode.
     */
    public static void startForResult(Context context, PreferenceFragment preferenceFragment, String userDbType, int requestCode) {
        Intent intent = new Intent(context, ScheduleManagerActivity.class);
        intent.putExtra("key_user_db_type", userDbType);
        preferenceFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getPageName() {
        return "ScheduleManagerActivity";
    }
}
