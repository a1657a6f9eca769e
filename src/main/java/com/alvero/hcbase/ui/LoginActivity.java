/*
 * Carries out login-screen commands that LoginFragment sends over EventBus. The static post
 * methods wrap each command in a LoginEvent, and the screen, registered only between onStart and
 * onStop, handles them on the main thread. Progress events toggle the bar; a login success tells
 * ListenerRegistry and finishes with RESULT_OK; sign-up and password reset check their fields,
 * then call Parse in the background and report the result by toast or by closing. Events posted
 * while the screen is stopped find no subscriber here.
 */
package com.alvero.hcbase.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.alvero.hcbase.R;
import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcbase.ui.fragment.LoginFragment;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login screen: hosts LoginFragment, which drives it through the static posts below (EventBus
 * events, received while the screen is started). A login or sign-up tells the app-wide listeners
 * and closes the screen with RESULT_OK; a forgotten password asks Parse for a reset.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Extra key for a user name to prefill; it is passed to LoginFragment.newInstance and is null
     * when the intent lacks it.
     */
    public static final String USERNAME = "com.alvero.hcbase.USERNAME";

    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressBar = findViewById(R.id.progressBar);
        // Only on first creation: after a recreate, the fragment manager restores the existing
        // LoginFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.loginContent, LoginFragment.newInstance(getIntent().getStringExtra(USERNAME)))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so only a started screen receives commands.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so events posted from background callbacks can
     * still touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        switch (event.type) {
            case LoginEvent.SHOW_PROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case LoginEvent.HIDE_PROGRESS:
                progressBar.setVisibility(View.GONE);
                break;
            case LoginEvent.LOGIN_SUCCESS:
                onLoggedIn();
                break;
            case LoginEvent.SIGN_UP:
                signUp(event.userName, event.password);
                break;
            case LoginEvent.FORGET_PASSWORD:
                resetPassword(event.userName);
                break;
            // LOGIN_FAILED and any unknown type land here and change nothing; the screen stays
            // open.
            default:
                break;
        }
    }

    /**
     * Shared by LOGIN_SUCCESS and a successful sign-up: listeners hear true before the screen
     * closes.
     */
    private void onLoggedIn() {
        ListenerRegistry.getInstance().notifyAccountChanged(true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Checks the user name before the password, so with both empty only the email toast shows.
     */
    private boolean checkFilled(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.login_page_login_no_email_toast);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.login_page_login_no_password_toast);
            return false;
        }
        return true;
    }

    private void signUp(String userName, String password) {
        if (!checkFilled(userName, password)) {
            return;
        }
        // Hidden again in the callback on either outcome, unless the screen is gone by then.
        progressBar.setVisibility(View.VISIBLE);
        ParseUser user = new ParseUser();
        user.setUsername(userName);
        user.setPassword(password);
        user.signUpInBackground(e -> {
            // The callback can arrive after the screen has closed; returning early keeps it from
            // touching views or showing toasts.
            if (isActivityDestroyed()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (e == null) {
                onLoggedIn();
            } else {
                // USERNAME_TAKEN gets its own message; any other error code gets the generic
                // failure toast.
                showToast(e.getCode() == ParseException.USERNAME_TAKEN
                        ? R.string.login_page_sign_up_taken_toast : R.string.login_page_login_failed_unknown_toast);
            }
        });
    }

    private void resetPassword(String userName) {
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.login_page_login_no_email_toast);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Checks only the user name, which is sent to Parse as given.
        ParseUser.requestPasswordResetInBackground(userName, e -> {
            if (isActivityDestroyed()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (e == null) {
                // The success toast names the user name through the string's format argument.
                showToast(getString(R.string.login_page_reset_sent_toast, userName));
            } else {
                showToast(e.getCode() == ParseException.EMAIL_NOT_FOUND
                        ? R.string.login_page_reset_not_found_toast : R.string.login_page_login_failed_unknown_toast);
            }
        });
    }

    /** A command from LoginFragment to the live login screen. */
    public static class LoginEvent {
        /**
         * onLoginEvent switches on these strings by value, so a sender must use exactly these
         * constants.
         */
        static final String SHOW_PROGRESS = "show_progress";
        static final String HIDE_PROGRESS = "hidden_progress";
        static final String LOGIN_SUCCESS = "login_success";
        static final String LOGIN_FAILED = "login_failed";
        static final String SIGN_UP = "sign_up";
        static final String FORGET_PASSWORD = "forget_password";

        public final String type;
        /**
         * Only SIGN_UP fills both fields and FORGET_PASSWORD only the user name; every other event
         * leaves them null.
         */
        final String userName;
        final String password;

        LoginEvent(String type, String userName, String password) {
            this.type = type;
            this.userName = userName;
            this.password = password;
        }
    }

    /**
     * Posts to the default EventBus; the screen acts on it only while it is registered.
     */
    private static void post(String type, String userName, String password) {
        EventBus.getDefault().post(new LoginEvent(type, userName, password));
    }

    public static void postShowProgress() {
        post(LoginEvent.SHOW_PROGRESS, null, null);
    }

    public static void postHideProgress() {
        post(LoginEvent.HIDE_PROGRESS, null, null);
    }

    public static void postLoginSuccess() {
        post(LoginEvent.LOGIN_SUCCESS, null, null);
    }

    /** The fragment has told the user why; the screen stays open for another try. */
    public static void postLoginFailed() {
        post(LoginEvent.LOGIN_FAILED, null, null);
    }

    /**
     * Nothing is checked here; signUp checks the fields on the receiving side.
     */
    public static void startSignUp(String userName, String password) {
        post(LoginEvent.SIGN_UP, userName, password);
    }

    public static void startForgetPassword(String userName) {
        post(LoginEvent.FORGET_PASSWORD, userName, null);
    }

    @Override
    public String getPageName() {
        return "LoginActivity";
    }
}
