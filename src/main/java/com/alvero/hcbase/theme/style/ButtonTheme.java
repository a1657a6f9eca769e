/*
 * Holds the button style an app sets; the field starts null, and setButtonStyle replaces it, null
 * included.
 */
package com.alvero.hcbase.theme.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** The style of the library's buttons, which an app may set. */
public class ButtonTheme {

    /**
     * The same four parts as Theme.ThemeStyle: background, text colours, button background and
     * elevation.
     */
    public interface ButtonStyle {
        Drawable getBackground(Context context);

        ColorStateList getTextColors(Context context);

        Drawable getButtonBackground(Context context);

        int getElevation(Context context);
    }

    private ButtonStyle style;

    public void setButtonStyle(ButtonStyle style) {
        this.style = style;
    }
}
