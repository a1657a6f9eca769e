package com.alvero.hcbase.utils;

import android.content.Context;
import android.text.format.DateFormat;

public class DateFormats {

    /** The date and time in the device's medium date and time formats. */
    public static String formatDate(Context context, long date) {
        return DateFormat.getMediumDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }
}
