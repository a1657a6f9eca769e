package com.alvero.hcdictbase.theme;

import android.graphics.drawable.Drawable;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.Theme;

/**
 * The cloud upload screen's theme ("cloud_upload_theme"): the app theme's background and text
 * colour.
 */
public class CloudUploadTheme {

    public Drawable getBackground() {
        return UiHelper.getInstance().getCurrentTheme().getBackground(Theme.appContext());
    }

    public int getTextColor() {
        return UiHelper.getInstance().getCurrentTheme().getTextColors(Theme.appContext()).getDefaultColor();
    }
}
