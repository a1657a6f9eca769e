/*
 * Gives the home screen its background, text colour, button icons and drawables, each read through
 * Theme.appContext() anew when asked.
 */
package com.alvero.mojitest.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcbase.theme.model.Theme;
import com.alvero.mojitest.R;

/** The home screen's colours and icons. */
public class MainPageTheme {

    /**
     * Every getter goes through here, so all of them use the theme's application context.
     */
    private static Context context() {
        return Theme.appContext();
    }

    public Drawable getPageBackground() {
        return ContextCompat.getDrawable(context(), R.color.main_page_background);
    }

    public int getTextColor() {
        return ContextCompat.getColor(context(), R.color.main_page_text);
    }

    /** The notifications button's icon. */
    public Drawable getNotificationIcon() {
        return ContextCompat.getDrawable(context(), R.drawable.ic_main_notification);
    }

    /** The settings button's icon. */
    public Drawable getSettingIcon() {
        return ContextCompat.getDrawable(context(), R.drawable.ic_main_setting);
    }

    public Drawable getButtonBackground() {
        // A selector drawable, so the button's look follows its pressed or other states.
        return ContextCompat.getDrawable(context(), R.drawable.moji_test_button_selector);
    }

    public Drawable getBannerBackground() {
        return ContextCompat.getDrawable(context(), R.drawable.bg_app_recommend_banner);
    }
}
