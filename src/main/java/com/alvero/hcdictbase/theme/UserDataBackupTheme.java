/*
 * Each getter resolves the current theme against the application context at call time, so nothing
 * is cached. The tab text shares the body text colour.
 */
package com.alvero.hcdictbase.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcdictbase.R;

/**
 * The backup screen's theme ("USER_DATA_BACKUP_THEME"): the app theme's background and text
 * colour, and the tab indicator colour.
 */
public class UserDataBackupTheme {

    private static Context context() {
        return Theme.appContext();
    }

    public Drawable getBackgroundDrawable() {
        return UiHelper.getInstance().getCurrentTheme().getBackground(context());
    }

    public int getTextColor() {
        return UiHelper.getInstance().getCurrentTheme().getTextColors(context()).getDefaultColor();
    }

    public int getTabTextColor() {
        return getTextColor();
    }

    public int getIndicatorColor() {
        // The indicator colour is read from this module's backup_indicator resource rather than
        // from the theme object.
        return ContextCompat.getColor(context(), R.color.backup_indicator);
    }
}
