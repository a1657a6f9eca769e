package com.alvero.hcdictbase.manager;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.alvero.hcbase.theme.UiHelper;

/**
 * The display mode (day or night) of the screens.
 */
public class ModeManager {

    private static final ModeManager INSTANCE = new ModeManager();

    public static ModeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the screen in the app's current day or night mode; with recreate it is rebuilt at once.
     */
    public void apply(Activity activity, boolean recreate) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getDelegate().setLocalNightMode(UiHelper.isNightMode()
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }
        if (recreate) {
            activity.recreate();
        }
    }
}
