package com.alvero.hcbase.util;

/**
 * The colours of a progress bar: on track (blue) and behind the deadline (red).
 */
public class ProgressColors {
    public static final long ON_TRACK = 0xFF48C4F9L;
    public static final long BEHIND = 0xFFF25D5DL;
}
