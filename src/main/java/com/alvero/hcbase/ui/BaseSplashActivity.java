package com.alvero.hcbase.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * The start screen. Once the subclass's onCreate has returned (and shown its layout), it runs
 * prepareData(), starts getNextActivity() and closes.
 */
public abstract class BaseSplashActivity extends BaseActivity {

    public abstract Class<? extends Activity> getNextActivity();

    public abstract void prepareData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isActivityDestroyed()) {
                return;
            }
            prepareData();
            startActivity(new Intent(this, getNextActivity()));
            finish();
        });
    }
}
