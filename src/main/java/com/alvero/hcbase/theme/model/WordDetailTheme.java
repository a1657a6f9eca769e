package com.alvero.hcbase.theme.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** The word-detail and test pages' theme: the current theme's parts under these pages' names. */
public class WordDetailTheme {

    private final Theme theme;

    public WordDetailTheme(Theme theme) {
        this.theme = theme;
    }

    public Drawable getBackground(Context context) {
        return theme.getBackground(context);
    }

    public Drawable getPageBackground(Context context) {
        return theme.getBackground(context);
    }

    public Drawable getRootBackground(Context context) {
        return theme.getBackground(context);
    }

    public Drawable getListBackground(Context context) {
        return theme.getItemBackground(context);
    }

    public Drawable getToolbarBackground(Context context) {
        return theme.getToolbarBackground(context);
    }

    public Drawable getBottomBarBackground(Context context) {
        return theme.getBarBackground(context);
    }

    public Drawable getButtonBackground(Context context) {
        return theme.getButtonBackground(context);
    }

    public Drawable getIconBackground(Context context) {
        return theme.getButtonBackground(context);
    }

    public ColorStateList getTintList(Context context) {
        return theme.getTintList(context);
    }

    public ColorStateList getIconTintList(Context context) {
        return theme.getTintList(context);
    }

    public ColorStateList getIconTint(Context context) {
        return theme.getTintList(context);
    }
}
