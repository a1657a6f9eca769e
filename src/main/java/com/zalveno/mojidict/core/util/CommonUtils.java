package com.zalveno.mojidict.core.util;

import java.util.Date;
import java.util.UUID;

/**
 * Helpers shared by the models.
 */
public class CommonUtils {

    /**
     * A date that was never set reads as the epoch, so callers can sort and format it without a
     * null check.
     */
    public static Date normalizeDate(Date date) {
        return date == null ? new Date(0) : date;
    }

    public static String generateRandomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
