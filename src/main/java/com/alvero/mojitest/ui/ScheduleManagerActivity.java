/*
 * Hosts a ScheduleManagerFragment in the container of FragmentContainerActivity and passes it the
 * user database type as an argument. After recreation the restored fragment is found by its tag
 * instead of being added again. When the screen closes, RESULT_OK is reported only if the fragment
 * says a refresh is needed.
 */
package com.alvero.mojitest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvero.hcbase.ui.FragmentContainerActivity;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.fragment.ScheduleManagerFragment;

public class ScheduleManagerActivity extends FragmentContainerActivity {

    /**
     * Set in both onCreate branches because finish reads it.
     */
    private ScheduleManagerFragment managerFragment;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored fragment stays; finish reads its refresh flag.
            managerFragment = (ScheduleManagerFragment) getSupportFragmentManager().findFragmentByTag("scheduleManagerFragment");
            return;
        }
        managerFragment = new ScheduleManagerFragment();
        Bundle bundle = new Bundle();
        // The argument uses the same key as the extra, so a missing extra becomes a null argument.
        bundle.putString("key_user_db_type", getIntent().getStringExtra("key_user_db_type"));
        managerFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This tag must match the restore lookup above.
        fragmentTransaction.add(getContainerId(), managerFragment, "scheduleManagerFragment");
        fragmentTransaction.commit();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.test_settings_schedule_manager_title);
    }

    @Override
    public void finish() {
        // Without a needed refresh the result is left at the activity's default.
        if (managerFragment.isNeedRefresh()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * The result returns to the given PreferenceFragment under requestCode.
     */
    public static void start(Context context, PreferenceFragment fragment, String type, int requestCode) {
        Intent intent = new Intent(context, ScheduleManagerActivity.class);
        intent.putExtra("key_user_db_type", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getPageName() {
        return "ScheduleManagerActivity";
    }
}
