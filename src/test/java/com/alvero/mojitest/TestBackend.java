package com.alvero.mojitest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The backend stand-in the tests share: one per JVM, like the Parse SDK's own state (a second
 * Parse.initialize is ignored), so it starts once, before the first Application onCreate reads the
 * mojitest.server setting, and is never stopped.
 */
public final class TestBackend {

    private static BackendServer server;

    public static synchronized BackendServer get() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("mojitest.server", server.url());
        }
        return server;
    }

    /** Runs the main looper until done holds (Parse's callbacks arrive there), at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
