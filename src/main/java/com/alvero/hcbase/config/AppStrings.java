package com.alvero.hcbase.config;

/**
 * Fixed texts the library puts into what it shares.
 */
public class AppStrings {
    /** Around the app's name and the word's key in a copied word. */
    public static final String SHARE_SEP_START = "[";
    public static final String SHARE_SEP_END = "]";
}
