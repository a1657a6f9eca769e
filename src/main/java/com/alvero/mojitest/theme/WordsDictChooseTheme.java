/*
 * Resolves the hc_theme_background color resource into a Drawable on every call, through the
 * context that Theme.appContext() returns.
 */
package com.alvero.mojitest.theme;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.theme.model.Theme;
import com.alvero.mojitest.R;

/** The word-book choice page's background. */
public class WordsDictChooseTheme {

    public Drawable getBackground() {
        return ContextCompat.getDrawable(Theme.appContext(), R.color.hc_theme_background);
    }
}
