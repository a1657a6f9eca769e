package com.alvero.hcbase.manager;

import android.content.Context;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.UiHelper;

/**
 * Tells the user a backup failed: a network error dialog when the network was the cause, else the
 * backup error dialog.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void reportFail(Context context, boolean isNetworkError) {
        UiHelper.createDialogBuilder(context)
                .setTitle(isNetworkError ? R.string.hc_network_error_title : R.string.hc_backup_error_title)
                .setMessage(isNetworkError ? R.string.hc_network_error_message : R.string.hc_backup_error_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
