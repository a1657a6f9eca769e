/*
 * Gives the favourites page its background, divider and text colour from theme colour resources,
 * read through Theme.appContext() each time a getter runs.
 */
package com.alvero.mojitest.theme;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.theme.model.Theme;
import com.alvero.mojitest.R;

/** The favourites page's background, divider and text colour (day and night values). */
public class FavPageTheme {

    public Drawable getBackground() {
        // The colour resource comes back as a Drawable, usable directly as a view background.
        return ContextCompat.getDrawable(Theme.appContext(), R.color.hc_theme_background);
    }

    public Drawable getDividerBackground() {
        return ContextCompat.getDrawable(Theme.appContext(), R.color.hc_theme_bar);
    }

    public int getTextColor() {
        return ContextCompat.getColor(Theme.appContext(), R.color.hc_theme_text);
    }
}
