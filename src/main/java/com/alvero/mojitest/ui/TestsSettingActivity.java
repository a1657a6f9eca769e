/*
 * Hosts a TestSettingFragment through the platform android.app fragment manager, so both adding
 * and the restore lookup go through getFragmentManager. After recreation the fragment is found by
 * its tag instead of being added again. When the screen closes, RESULT_OK is reported only if the
 * fragment says a refresh is needed.
 */
package com.alvero.mojitest.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.alvero.hcbase.ui.FragmentContainerActivity;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.fragment.TestSettingFragment;

public class TestsSettingActivity extends FragmentContainerActivity {

    /**
     * Set in both onCreate branches because finish reads it.
     */
    private TestSettingFragment settingFragment;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored fragment stays; finish reads its change flag.
            settingFragment = (TestSettingFragment) getFragmentManager().findFragmentByTag("TestSettingFragment");
            return;
        }

        settingFragment = new TestSettingFragment();
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This tag must match the restore lookup above.
        transaction.add(getContainerId(), settingFragment, "TestSettingFragment");
        transaction.commit();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.test_settings_title);
    }

    @Override
    public void finish() {
        // Without a needed refresh the result is left at the activity's default.
        if (settingFragment.isNeedRefresh()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public String getPageName() {
        return "TestsSettingActivity";
    }
}
