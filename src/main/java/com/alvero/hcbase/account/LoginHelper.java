package com.alvero.hcbase.account;

import android.app.Activity;

import com.alvero.hcbase.core.ListenerRegistry;

/**
 * Runs an action that needs an account: at once when logged in, otherwise after the login the
 * login screen opens for succeeds.
 */
public class LoginHelper implements ListenerRegistry.AppListener {

    private static final LoginHelper INSTANCE = new LoginHelper();

    private Runnable pending;

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    private LoginHelper() {
        ListenerRegistry.getInstance().register(this);
    }

    public void checkLogin(Activity activity, int requestCode, Runnable onLoggedIn) {
        if (AccountManager.getInstance().isLogin()) {
            pending = null;
            onLoggedIn.run();
        } else {
            pending = onLoggedIn;
            AccountManager.getInstance().login(activity, requestCode);
        }
    }

    @Override
    public void onAccountChanged(boolean loggedIn) {
        Runnable action = pending;
        pending = null;
        if (loggedIn && action != null) {
            action.run();
        }
    }
}
