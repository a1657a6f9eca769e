package com.alvero.mojitest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for Parse's callbacks and other threads' posts, which arrive on the main looper. */
public final class Idle {

    private Idle() {
    }

    /** Runs the main looper until done holds, at most 20 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        until(Duration.ZERO, done);
    }

    /** The same, letting step pass on the looper's clock each round (for delayed posts). */
    public static void until(Duration step, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
