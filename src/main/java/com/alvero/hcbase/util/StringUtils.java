package com.alvero.hcbase.util;

import java.util.Locale;

public class StringUtils {

    /** String.format with Locale.US, so numbers look the same in every locale. */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
