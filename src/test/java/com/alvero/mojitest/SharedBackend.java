package com.alvero.mojitest;

import backend.BackendServer;

/**
 * The one backend stand-in of a test JVM. Parse takes its server address once per process (a
 * second Parse.initialize is ignored), so every test and the start share this server, started on
 * first use with the mojitest.server setting pointed at it, and never stopped.
 */
public final class SharedBackend {

    private static BackendServer server;

    private SharedBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("mojitest.server", server.url());
        }
        return server;
    }
}
