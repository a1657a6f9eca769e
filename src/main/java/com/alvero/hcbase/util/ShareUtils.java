/*
 * Opens the system share chooser so the user can send text to another app, as a plain-text
 * ACTION_SEND intent started from any context.
 */
package com.alvero.hcbase.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the system's share sheet.
 */
public class ShareUtils {

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
