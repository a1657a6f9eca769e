package com.alvero.hcbase.util;

import android.text.TextUtils;

/**
 * A shared text: its tag (a title such as "#Lesson#") and the text.
 */
public class ShareTextBuilder {

    public static String build(String tag, String text) {
        return TextUtils.isEmpty(tag) ? text : "#" + tag + "# " + text;
    }
}
