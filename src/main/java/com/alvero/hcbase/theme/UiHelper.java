package com.alvero.hcbase.theme;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcbase.theme.style.ButtonTheme;

import java.util.HashMap;
import java.util.Map;

/**
 * The theme registry. Screens register their page themes by key and class and read them back
 * the same way; the app's current theme, its button style and the per-screen themes are kept here.
 */
public class UiHelper {

    private static final UiHelper INSTANCE = new UiHelper();

    private final Map<String, Object> themes = new HashMap<>();
    private final Theme currentTheme = new Theme();
    private final ButtonTheme buttonTheme = new ButtonTheme();
    private final WordDetailTheme wordDetailTheme = new WordDetailTheme(currentTheme);

    public static UiHelper getInstance() {
        return INSTANCE;
    }

    /** Registers (or replaces) the theme under key. */
    public synchronized <T> void register(String key, T theme, Class<T> type) {
        themes.put(key, type.cast(theme));
    }

    /**
     * The theme registered under key, as type. Throws when none is registered or it is not of that
     * type: a screen reads only what it or its host registered first.
     */
    public synchronized <T> T getTheme(String key, Class<T> type) {
        Object theme = themes.get(key);
        if (theme == null) {
            throw new IllegalStateException("No theme registered under " + key);
        }
        return type.cast(theme);
    }

    public Theme getCurrentTheme() {
        return currentTheme;
    }

    public ButtonTheme getButtonStyles() {
        return buttonTheme;
    }

    public WordDetailTheme getWordDetailTheme() {
        return wordDetailTheme;
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(getThemedContext(context));
    }

    /** context wrapped in the dialog theme of the current (day or night) mode. */
    public static Context getThemedContext(Context context) {
        return new ContextThemeWrapper(context, isNightMode(context) ? R.style.HcDialogTheme_Night
                : R.style.HcDialogTheme);
    }

    public static boolean isNightMode() {
        return isNightMode(Theme.appContext());
    }

    private static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
