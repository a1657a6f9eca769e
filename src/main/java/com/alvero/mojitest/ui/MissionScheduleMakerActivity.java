/*
 * Hosts a ScheduleMakerFragment and shows a shared progress bar while that fragment works. On
 * first creation the fragment is built from the mission mode and user database type extras and
 * added under a fixed tag. After recreation the restored fragment is found by that tag instead,
 * and in both cases this activity registers as its listener. onFinishMaker hides the bar, returns
 * RESULT_OK and closes the screen, and onDestroy detaches the listener.
 */
package com.alvero.mojitest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;

import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.fragment.ScheduleMakerFragment;

public class MissionScheduleMakerActivity extends BaseActivity implements ScheduleMakerFragment.OnScheduleMakerListener {

    private FragmentManager fragmentManager;
    private ScheduleMakerFragment scheduleMakerFragment;
    /**
     * Shown through onStartMaker or showLoadingView and hidden through onFinishMaker or
     * hiddenLoadingView.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_schedule_maker);

        fragmentManager = getSupportFragmentManager();
        progressBar = findViewById(R.id.progressBar);

        if (savedInstanceState != null) {
            // The restored fragment stays and gets this listener back.
            scheduleMakerFragment = (ScheduleMakerFragment) fragmentManager.findFragmentByTag("schedule_maker_fragment");
            scheduleMakerFragment.setScheduleMakerListener(this);
            return;
        }
        // Mode defaults to 0 when the extra is missing; the user database type is passed on as
        // given, possibly null.
        scheduleMakerFragment = ScheduleMakerFragment.newFragment(
                getIntent().getIntExtra("mission_mode", 0),
                getIntent().getStringExtra("key_user_db_type"));
        scheduleMakerFragment.setScheduleMakerListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This tag must match the findFragmentByTag lookup on the restore path.
        fragmentTransaction.add(R.id.rootView, scheduleMakerFragment, "schedule_maker_fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onStartMaker() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishMaker() {
        progressBar.setVisibility(View.GONE);
        // RESULT_OK goes to the fragment that started this screen through one of the start
        // methods.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener leaves the fragment with no reference to this destroyed activity.
        if (scheduleMakerFragment != null) {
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
     * Both start overloads build the same intent and differ only in taking a platform
     * PreferenceFragment or an AndroidX Fragment; that fragment's onActivityResult receives the
     * result under requestCode.
     */
    public static void start(Context context, PreferenceFragment fragment, int mode, String type, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("mission_mode", mode);
        intent.putExtra("key_user_db_type", type);
        intent.setClass(context, MissionScheduleMakerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, Fragment fragment, int mode, String type, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("mission_mode", mode);
        intent.putExtra("key_user_db_type", type);
        intent.setClass(context, MissionScheduleMakerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getPageName() {
        return "MissionScheduleMakerActivity";
    }
}
