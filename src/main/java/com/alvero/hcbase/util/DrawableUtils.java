package com.alvero.hcbase.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain backgrounds drawn in code.
 */
public class DrawableUtils {

    /** A rectangle filled with fillColor, edged with a strokeWidth-pixel line of strokeColor. */
    public static Drawable createDrawable(int strokeColor, int fillColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
