/*
 * Robolectric tests of the login, sign-up, password-reset and profile screens against the shared
 * local backend. A test asks LoginHelper or AccountManager for an account from a SettingsActivity
 * host. The helper next builds whichever activity that host started for a result. The tests then
 * type into the login fields, click the screen's buttons and check toasts, the activity result,
 * AccountManager's state and the backend's stored users.
 */
package com.alvero.hcbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.alvero.hcbase.R;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.account.LoginHelper;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.SharedBackend;
import com.alvero.mojitest.ui.SettingsActivity;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendStore;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SharedBackend.get();
    }

    /** Asks for an account from a host screen and opens the screen that AccountManager.login starts. */
    private static Activity openAccountScreen(Runnable onLoggedIn) {
        Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // While logged out, checkLogin starts the account screen for result with request code 100
        // and keeps onLoggedIn to run after a successful login.
        LoginHelper.getInstance().checkLogin(host, 100, onLoggedIn);
        return next(host);
    }

    private static Activity next(Activity host) {
        // Reads the intent the host started for a result and builds that class, so the tests see
        // whichever screen the code chose.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.userNameView)).setText(name);
        ((EditText) login.findViewById(R.id.passwordView)).setText(password);
    }

    @Test
    public void loginWithTheRightPasswordClosesTheScreenAndRunsThePendingAction() throws Exception {
        server.store().addUser("ayu", "secret", null);
        boolean[] ran = {false};
        // A one-element array lets the lambda record that the pending action ran.
        Activity login = openAccountScreen(() -> ran[0] = true);
        assertTrue(login instanceof LoginActivity);
        assertFalse(ran[0]);
        // The user name field is plain text with the email-address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) login.findViewById(R.id.userNameView)).getInputType());
        // The surrounding spaces are dropped: the login succeeds and the stored name is "ayu".
        type(login, " ayu ", "secret");
        login.findViewById(R.id.loginBtn).performClick();
        Idle.until(login::isFinishing);
        // A successful login finishes the screen with RESULT_OK, and only then has the pending
        // action run.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(ran[0]);
        assertEquals("ayu", AccountManager.getInstance().getUserName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreReported() throws Exception {
        server.store().addUser("ben", "right", null);
        Activity login = openAccountScreen(() -> { });
        // With both fields empty, the user name is reported first.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please enter your user name", ShadowToast.getTextOfLatestToast());
        // A password of only spaces counts as empty.
        type(login, "ben", "  ");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        type(login, "ben", "wrong");
        login.findViewById(R.id.loginBtn).performClick();
        Idle.until(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        EditText password = login.findViewById(R.id.passwordView);
        // After a wrong password, the whole five-character entry "wrong" is selected, so the next
        // typing replaces it.
        assertEquals(5, password.getSelectionEnd() - password.getSelectionStart());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void signUpLogsTheNewAccountInAndAPasswordResetIsRequestedForTheTypedName() throws Exception {
        Activity login = openAccountScreen(() -> { });
        type(login, "cho", "pw");
        // Clicking subTitle signs up with the typed name and password and logs the new account in.
        login.findViewById(R.id.subTitle).performClick();
        Idle.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        BackendStore.User user = server.store().findUser("cho");
        assertEquals("pw", user.password);
        assertEquals(user.objectId, AccountManager.getInstance().getUserId());

        // Logging out makes the next openAccountScreen reach the login screen again.
        ParseUser.logOut();
        login = openAccountScreen(() -> { });
        type(login, "cho", "");
        login.findViewById(R.id.forgetPasswordView).performClick();
        Idle.until(() -> "A password reset was sent for cho".equals(ShadowToast.getTextOfLatestToast()));
        // A reset needs only the typed name. The stored reset record carries the user's object id.
        assertEquals(user.objectId, server.store().global(BackendStore.PASSWORD_RESETS).get(0).getString("userId"));

        type(login, "cho", "again");
        login.findViewById(R.id.subTitle).performClick();
        // A second sign-up with an existing name is refused, and the screen stays open.
        Idle.until(() -> "This user name is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void profileShowsTheAccountAndLogsOut() throws Exception {
        server.store().addUser("dai", "pw", "Dai");
        ParseUser.logIn("dai", "pw");
        Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Called while logged in with request code 10001, login opens the profile instead of the
        // login screen.
        AccountManager.getInstance().login(host, 10001);
        Activity profile = next(host);
        assertTrue(profile instanceof UserProfileActivity);
        assertEquals("Dai", ((TextView) profile.findViewById(R.id.profileNickName)).getText().toString());
        // The profile shows the nickname and the user name separately.
        assertEquals("dai", ((TextView) profile.findViewById(R.id.profileUserName)).getText().toString());

        profile.findViewById(R.id.logoutBtn).performClick();
        Idle.until(profile::isFinishing);
        assertFalse(AccountManager.getInstance().isLogin());
        // Logging out also removes the user's session tokens on the server.
        assertTrue(server.store().findUser("dai").sessionTokens.isEmpty());
        AccountManager.getInstance().login(host, 10001);
        // After logout, the same call opens the login screen again.
        assertTrue(next(host) instanceof LoginActivity);
    }
}
