package com.alvero.hcdictbase.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcdictbase.R;

/**
 * The word-detail pages' own theme, registered under "CUSTOM_WORD_DETAIL_THEME": the page and
 * list-search backgrounds and the search bar's colours, taken from the app's current theme.
 */
public class WordDetailTheme {

    private Theme theme() {
        return UiHelper.getInstance().getCurrentTheme();
    }

    /** The word list's background. */
    public Drawable getBackground() {
        return theme().getBackground();
    }

    /** The list-search panel's background: a dim over the page behind it. */
    public Drawable value() {
        return new ColorDrawable(ContextCompat.getColor(Theme.appContext(), R.color.word_search_panel_dim));
    }

    public Drawable getSearchBarBackground() {
        return theme().getBarBackground(Theme.appContext());
    }

    public Drawable getSearchFieldBackground() {
        return theme().getInputBackground();
    }

    public ColorStateList getSearchTextColor() {
        return theme().getTextColor();
    }
}
