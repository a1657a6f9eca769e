package com.alvero.hcbase.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

    /** A mission's day. */
    public static final SimpleDateFormat MISSION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** When a schedule was made. */
    public static final SimpleDateFormat CREATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    /** The date and time in the device's medium date and time formats. */
    public static String formatDate(Context context, long date) {
        return DateFormat.getMediumDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }
}
