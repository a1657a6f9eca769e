package com.alvero.hcdictbase;

/**
 * The library's resource names under their kinds, mapped onto R (only the names the built files
 * use).
 */
public final class AppResources {
    public static final class IdRes {}
    public static final class LayoutRes {}
    public static final class StringRes {}
    public static final class DrawableRes {}
    public static final class AnimRes {}
    public static final class anim {}
    public static final class ColorRes {}
    public static final class DimenRes {}
    public static final class MenuRes {}
}
