package com.alvero.mojitest;

import com.parse.ParseUser;

/**
 * Robolectric runs this in place of MyApplication (its "Test" prefix): it points the server
 * setting at the shared backend stand-in before the app initialises Parse, whatever the test order,
 * and starts every test logged out (Parse keeps its user per process).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SharedBackend.get();
        super.onCreate();
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
    }
}
