/*
 * Every getter reads the current theme when called, so values follow a theme switch. The
 * background getters all return the same drawable, and the colour getters all return the one title
 * colour.
 */
package com.alvero.hcdictbase.theme;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.Theme;

/**
 * The theme of the test pages, registered under "test_page_theme": the page background and the
 * title colour, taken from the app's current theme.
 */
public class PageThemeKey {

    public Drawable getBackground() {
        // The background is taken without a context, unlike the button background, which passes
        // the application context.
        return UiHelper.getInstance().getCurrentTheme().getBackground();
    }

    public Drawable getBackgroundDrawable() {
        return getBackground();
    }

    public int getTitleColor() {
        // The colour comes from the hc_theme_text resource, resolved against the application
        // context, not from the theme object.
        return ContextCompat.getColor(Theme.appContext(), R.color.hc_theme_text);
    }

    public Drawable getDrawable() {
        return getBackground();
    }

    public int getColor() {
        return getTitleColor();
    }

    public int getTextColor() {
        return getTitleColor();
    }

    public int getTitleTextColor() {
        return getTitleColor();
    }

    public int getConclusionTextColor() {
        return getTitleColor();
    }

    public Drawable getButtonBackground() {
        return UiHelper.getInstance().getCurrentTheme().getButtonBackground(Theme.appContext());
    }
}
