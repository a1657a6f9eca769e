/*
 * Hosts TestSettingFragment in the container of FragmentContainerActivity. On finish it reports
 * RESULT_OK when the fragment says the settings need a refresh. The fragment is added once under
 * the tag "TestSettingFragment" and looked up by that tag after a recreation.
 */
package com.alvero.hcdictbase.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvero.hcbase.ui.FragmentContainerActivity;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.ui.fragment.TestSettingFragment;

public class TestsSettingActivity extends FragmentContainerActivity {

    private TestSettingFragment settingFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated: the restored fragment, which holds the refresh flag, is kept; none is added.
            settingFragment = (TestSettingFragment) getFragmentManager().findFragmentByTag("TestSettingFragment");
            return;
        }
        settingFragment = new TestSettingFragment();
        // fragmentManager is set only on first creation; the recreation path calls
        // getFragmentManager() directly.
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(getContainerId(),settingFragment,"TestSettingFragment");
        transaction.commit();
    }

    @Override
    public String getToolbarTitle() {
        return getString(AppResources.StringRes.test_settings_title);
    }


    @Override
    public void finish() {
        // Without a refresh the result stays unset, which the caller receives as RESULT_CANCELED.
        if (settingFragment.isNeedRefresh()) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public String getPageName() {
        return "TestsSettingActivity";
    }
}
