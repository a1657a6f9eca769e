/*
 * Supplies the drawables, colours and elevation the pages draw with. The four ThemeStyle getters
 * defer to the set style when there is one and otherwise fall back to hc_theme_* resources or
 * zero. The remaining getters always read resources, and the overloads without a Context resolve
 * against the application context.
 */
package com.alvero.hcbase.theme.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.R;
import com.alvero.hcdictbase.BaseApp;

/**
 * The app's current theme. The app may give it a style (background, text colours, button
 * background, elevation); what the style does not cover comes from the hc_theme_* colours, which
 * have night values.
 */
public class Theme {

    /** What an app sets to restyle the pages. */
    public interface ThemeStyle {
        Drawable getBackground(Context context);

        ColorStateList getTextColors(Context context);

        Drawable getButtonBackground(Context context);

        int getElevation(Context context);
    }

    /**
     * Null until setThemeStyle is called; while null, the four style-backed getters use their
     * resource fallbacks. Setting null again brings those fallbacks back.
     */
    private ThemeStyle style;

    public static Context appContext() {
        return BaseApp.getInstance();
    }

    public void setThemeStyle(ThemeStyle style) {
        this.style = style;
    }

    public Drawable getBackground(Context context) {
        return style != null ? style.getBackground(context) : color(context, R.color.hc_theme_background);
    }

    public ColorStateList getTextColors(Context context) {
        return style != null ? style.getTextColors(context)
                : ColorStateList.valueOf(ContextCompat.getColor(context, R.color.hc_theme_text));
    }

    public Drawable getButtonBackground(Context context) {
        return style != null ? style.getButtonBackground(context)
                : ContextCompat.getDrawable(context, R.drawable.hc_button_background);
    }

    /**
     * With no style, the elevation is 0, so themed views sit flat.
     */
    public int getElevation(Context context) {
        return style != null ? style.getElevation(context) : 0;
    }

    /**
     * The back button follows whatever getButtonBackground gives, style included.
     */
    public Drawable getBackButtonBackground(Context context) {
        return getButtonBackground(context);
    }

    /**
     * Always the hc_theme_bar colour; a set style does not change the toolbar or, through
     * getBarBackground, the bars.
     */
    public Drawable getToolbarBackground(Context context) {
        return color(context, R.color.hc_theme_bar);
    }

    public Drawable getBarBackground(Context context) {
        return getToolbarBackground(context);
    }

    public Drawable getItemBackground(Context context) {
        return color(context, R.color.hc_theme_item);
    }

    public ColorStateList getTintList(Context context) {
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.hc_theme_icon));
    }

    public ColorStateList getIconTintList(Context context) {
        return getTintList(context);
    }

    public ColorStateList getIconTint(Context context) {
        return getTintList(context);
    }

    /**
     * The no-argument getters resolve against the application context's resources instead of a
     * screen's.
     */
    public Drawable getBackground() {
        return getBackground(appContext());
    }

    /**
     * Unlike getBackground(), this ignores the style and always uses the item colour.
     */
    public Drawable getContentBackground() {
        return color(appContext(), R.color.hc_theme_item);
    }

    public ColorStateList getTextColor() {
        return getTextColors(appContext());
    }

    public Drawable getInputBackground() {
        return ContextCompat.getDrawable(appContext(), R.drawable.hc_input_background);
    }

    /**
     * Builds a new ColorDrawable on each call, so no two callers share one drawable instance.
     */
    private static Drawable color(Context context, int colorRes) {
        return new ColorDrawable(ContextCompat.getColor(context, colorRes));
    }
}
