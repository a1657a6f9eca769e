package com.alvero.mojitest;

/**
 * Robolectric runs this in place of MyApplication (its "Test" prefix): it points the server
 * setting at the shared backend stand-in before the app initialises Parse, whatever the test order.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SharedBackend.get();
        super.onCreate();
    }
}
