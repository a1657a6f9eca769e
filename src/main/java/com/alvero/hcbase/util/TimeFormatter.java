package com.alvero.hcbase.util;

import android.content.Context;

import com.alvero.hcbase.R;

/**
 * Durations in words: days, hours, minutes, else seconds ("1 day 2 hours").
 */
public class TimeFormatter {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** The two largest units of the duration (0 seconds for none or a negative one). */
    public static String formatDuration(Context context, long millis) {
        millis = Math.max(0, millis);
        long[] sizes = {DAY, HOUR, MINUTE, SECOND};
        int[] units = {R.plurals.hc_time_days, R.plurals.hc_time_hours, R.plurals.hc_time_minutes, R.plurals.hc_time_seconds};
        StringBuilder text = new StringBuilder();
        int parts = 0;
        for (int i = 0; i < sizes.length && parts < 2; i++) {
            int n = (int) (millis / sizes[i]);
            millis %= sizes[i];
            if (n > 0 || (i == sizes.length - 1 && parts == 0)) {
                if (parts > 0) {
                    text.append(' ');
                }
                text.append(context.getResources().getQuantityString(units[i], n, n));
                parts++;
            } else if (parts > 0) {
                break;
            }
        }
        return text.toString();
    }

    /** A short time taken: seconds with one decimal ("0.3 s"). */
    public static String format(Context context, long millis) {
        return context.getString(R.string.hc_time_cost, millis / 1000f);
    }
}
