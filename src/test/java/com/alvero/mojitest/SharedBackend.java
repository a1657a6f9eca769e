package com.alvero.mojitest;

import backend.BackendServer;
import backend.BackendStore;

import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.UUID;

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

    /** A new account (password "pw") with a name no other test uses, logged in. */
    public static BackendStore.User logInNewUser(String prefix) throws ParseException {
        BackendStore.User user = get().store().addUser(prefix + UUID.randomUUID().toString().substring(0, 8), "pw", null);
        ParseUser.logIn(user.username, "pw");
        return user;
    }
}
