/*
 * Settings screen that places one SettingFragment in the container provided by
 * FragmentContainerActivity and sets the toolbar title from setting_title.
 */
package com.alvero.mojitest.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvero.hcbase.ui.FragmentContainerActivity;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.fragment.SettingFragment;

public class SettingsActivity extends FragmentContainerActivity {
    private SettingFragment settingFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the framework has already restored the fragment, so it is looked up by
        // its tag instead of being added a second time. On that path fragmentManager is not
        // assigned.
        if (savedInstanceState != null) {
            // The restored fragment stays in the container.
            settingFragment = (SettingFragment) getFragmentManager().findFragmentByTag("SettingFragment");
            return;
        }
        settingFragment = new SettingFragment();
        fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This tag must match the one used for the lookup above.
        fragmentTransaction.add(getContainerId(), settingFragment, "SettingFragment");
        fragmentTransaction.commit();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.setting_title);
    }

    @Override
    public String getPageName() {
        return "SettingsActivity";
    }
}
