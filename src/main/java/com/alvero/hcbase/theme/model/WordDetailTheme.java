/*
 * Maps the element names of the word-detail and test pages onto the parts of a Theme. Each getter
 * but one delegates to theme(), which is the Theme given to the constructor or, when none was
 * given, the registry's current theme looked up at call time. The search panel dim alone reads its
 * own colour resource.
 */
package com.alvero.hcbase.theme.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.UiHelper;

/**
 * The word-detail and test pages' theme: the current theme's parts under these pages' names. The
 * word-detail pages register one under "CUSTOM_WORD_DETAIL_THEME", which follows the app's current
 * theme.
 */
public class WordDetailTheme {

    /**
     * Null after the no-argument constructor; then every getter goes through UiHelper on each
     * call.
     */
    private final Theme theme;

    public WordDetailTheme() {
        this(null);
    }

    public WordDetailTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * Looked up per call, so an instance built before the registry's theme is styled still picks
     * up that style.
     */
    private Theme theme() {
        return theme != null ? theme : UiHelper.getInstance().getCurrentTheme();
    }

    /** The word list's background. */
    public Drawable getBackground() {
        // Uses Theme's no-argument overload, which resolves against the application context.
        return theme().getBackground();
    }

    /** The list-search panel's background: a dim over the page behind it. */
    public Drawable getSearchPanelBackground() {
        // Ignores the theme: always the word_search_panel_dim colour from the application context.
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

    /**
     * getBackground, getPageBackground and getRootBackground all return the same themed
     * background.
     */
    public Drawable getBackground(Context context) {
        return theme().getBackground(context);
    }

    public Drawable getPageBackground(Context context) {
        return theme().getBackground(context);
    }

    public Drawable getRootBackground(Context context) {
        return theme().getBackground(context);
    }

    /**
     * The list takes the item colour, not the page background.
     */
    public Drawable getListBackground(Context context) {
        return theme().getItemBackground(context);
    }

    public Drawable getToolbarBackground(Context context) {
        return theme().getToolbarBackground(context);
    }

    public Drawable getBottomBarBackground(Context context) {
        return theme().getBarBackground(context);
    }

    public Drawable getButtonBackground(Context context) {
        return theme().getButtonBackground(context);
    }

    /**
     * Icons share the button background, style included.
     */
    public Drawable getIconBackground(Context context) {
        return theme().getButtonBackground(context);
    }

    /**
     * All three tint getters return the same single-colour hc_theme_icon tint.
     */
    public ColorStateList getTintList(Context context) {
        return theme().getTintList(context);
    }

    public ColorStateList getIconTintList(Context context) {
        return theme().getTintList(context);
    }

    public ColorStateList getIconTint(Context context) {
        return theme().getTintList(context);
    }
}
