package com.alvero.mojitest.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvero.hcbase.ui.BaseSplashActivity;
import com.alvero.hcdictbase.cloud.ModeManager;
import com.alvero.mojitest.R;
import com.alvero.mojitest.folder.FolderManager;

public class SplashActivity extends BaseSplashActivity {

    private final static String TAG = "SplashActivity";

    /**
     * Set to 1 here and reset to 0 by MainActivity.onCreate; MainActivity sends the user back to
     * this screen while it is 0.
     */
    public static int splashShown;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Marks the splash as shown so MainActivity does not redirect back here.
        splashShown = 1;

        ModeManager.getInstance().checkOnlineSync(false, new ModeManager.SyncStatusListener() {
            @Override public void onStatusChanged(boolean offline) {
            }
        });
    }


    @Override
    public Class<? extends Activity> getNextActivity() {
        return MainActivity.class;
    }

    @Override
    public void prepareData() {
        // FolderManager is set up here; MyTestsTaskActivity later reads folder ids from it.
        FolderManager.getInstance().init(this);
    }
}
