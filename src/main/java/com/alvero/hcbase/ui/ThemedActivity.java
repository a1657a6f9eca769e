package com.alvero.hcbase.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvero.hcbase.theme.UiHelper;

/** A screen that sets the app's theme styles in the registry as it is created. */
public class ThemedActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerThemes(UiHelper.getInstance());
    }

    protected void registerThemes(UiHelper uiHelper) {
    }
}
