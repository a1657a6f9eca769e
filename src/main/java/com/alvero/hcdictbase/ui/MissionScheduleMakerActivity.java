/*
 * Hosts a schedule maker fragment and reports back to the screen that launched it. startForResult
 * puts the mission mode and user db type in the intent. On first creation, onCreate builds the
 * fragment from those extras and the fragment class given by BaseApp, then adds it under a fixed
 * tag. The fragment calls back through OnScheduleMakerListener: start and loading show the
 * progress bar, hide-loading and finish hide it, and finish also returns RESULT_OK and closes.
 * onDestroy clears the listener.
 */
package com.alvero.hcdictbase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.BaseApp;
import com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment;

public class MissionScheduleMakerActivity extends BaseActivity implements ScheduleMakerFragment.OnScheduleMakerListener {
    private FragmentManager fragmentManager;
    private ProgressBar progressBar;
    private ScheduleMakerFragment scheduleMakerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_mission_schedule_maker);
        fragmentManager = getSupportFragmentManager();
        progressBar = findViewById(AppResources.IdRes.progressBar);
        if (savedInstanceState != null) {
            // Recreated: the restored maker goes on, heard by this screen; no second one is added.
            scheduleMakerFragment = (ScheduleMakerFragment) fragmentManager.findFragmentByTag("schedule_maker_fragment");
            scheduleMakerFragment.setScheduleMakerListener(this);
            return;
        }
        // The mission mode is 0 when the intent has no "mission_mode" extra. BaseApp chooses which
        // fragment class is built.
        scheduleMakerFragment = ScheduleMakerFragment.newFragment(this, getIntent().getIntExtra("mission_mode", 0), getIntent().getStringExtra("key_user_db_type"), BaseApp.getInstance().getScheduleMakerFragmentClass());
        scheduleMakerFragment.setScheduleMakerListener(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // This tag must match the one used in the recreation lookup above, or the restored
        // fragment is not found.
        ft.add(AppResources.IdRes.rootView, scheduleMakerFragment, "schedule_maker_fragment");
        ft.commit();
    }

    @Override
    public void onStartMaker() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishMaker(String scheduleId) {
        progressBar.setVisibility(View.GONE);
        // Only RESULT_OK is returned; the scheduleId given by the fragment is not put in the
        // result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if(scheduleMakerFragment != null){
            // Removes the listener so the fragment no longer calls into this destroyed screen.
            scheduleMakerFragment.setScheduleMakerListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void showLoadingView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Both overloads build the same intent and differ only in which fragment starts the activity.
     * The result goes to that fragment's onActivityResult with requestCode.
     */
    public static void startForResult(Context context, PreferenceFragment preferenceFragment, int missionMode, String userDbType, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("mission_mode", missionMode);
        intent.putExtra("key_user_db_type", userDbType);
        intent.setClass(context, MissionScheduleMakerActivity.class);
        preferenceFragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Context context, Fragment fragment, int missionMode, String userDbType, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("mission_mode", missionMode);
        intent.putExtra("key_user_db_type", userDbType);
        intent.setClass(context, MissionScheduleMakerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getPageName() {
        return "MissionScheduleMakerActivity";
    }
}
