/*
 * Robolectric tests of the app start and the home header. start() builds the splash from the
 * package manager's launch intent, runs the main looper and checks that the splash finished and
 * started MainActivity, then builds that home screen. Through it the tests check the privacy
 * dialog until it is agreed to, the header nickname, the recommend banner switched on by the
 * server config, and the home screen's return to the splash when the splash was skipped. A
 * separate test drives the splash title animation by hand.
 */
package com.alvero.mojitest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.alvero.mojitest.R;
import com.alvero.mojitest.widget.AlternateAniView;
import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.zalveno.base.recommend.AppRecommendBanner;
import com.zalveno.base.recommend.RecommendItem;
import com.zalveno.base.recommend.RecommendManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;
import com.alvero.mojitest.SharedBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // All tests share one in-process backend, whose store holds the users and config used
        // below.
        server = SharedBackend.get();
    }

    /** Launches the manifest's launcher activity and follows the screens it starts. */
    private static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager makes the splash start as a real
        // launch would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Runs the main looper's pending tasks so the splash's hand-off to the home screen takes
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the start, so each start() sees only the home screen it
        // caused.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String nickname(Activity home) {
        return ((TextView) home.findViewById(R.id.userNickName)).getText().toString();
    }

    @Test
    public void launcherShowsSplashThenHomeWithThePrivacyDialogUntilItIsAgreedTo() {
        Activity home = start();
        // "Log in" stands in the nickname field while no user is logged in.
        assertEquals("Log in", nickname(home));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.privacy_content);
        assertTrue(content.getText().toString().contains("<<Privacy Policy>>"));
        // Declined: the app closes and asks again at the next start.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
        start();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        again.findViewById(R.id.ok).performClick();
        assertFalse(again.isShowing());

        // After agreeing, the count of shown dialogs must not grow on a further start.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Stopped while its first text comes in, the splash title shows no further text. */
    @Test
    public void splashTitleStopsItsLoopOfTexts() {
        // Pausing the choreographer stops animations advancing on their own; the test steps them
        // through getTransformation with its own times.
        ShadowChoreographer.setPaused(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlternateAniView title = splash.findViewById(R.id.splash_title);
        title.setContentStrings(Arrays.asList("one", "two"));
        title.start();
        Transformation t = new Transformation();
        // The first step at the current time starts the animation that brings in the first text.
        title.getAnimation().getTransformation(SystemClock.uptimeMillis(), t);
        title.stop();
        Animation next = title.getAnimation();
        // After stop() the view's animation is stepped once at the current time and once far past
        // any duration, and the title still reads "one".
        next.getTransformation(SystemClock.uptimeMillis(), t);
        next.getTransformation(Long.MAX_VALUE / 2, t);
        assertEquals("one", title.getText().toString());
    }

    @Test
    public void homeOpenedWithoutTheSplashGoesBackToIt() {
        // Zero marks the splash as not shown for this start.
        SplashActivity.splashShown = 0;
        // A real start stops at finish() in onCreate (Robolectric's setup would still resume).
        Activity home = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerShowsTheNicknameOrElseTheUserName() throws Exception {
        // kai has a nickname and rin has none, so the header shows "Kai" for one and falls back to
        // the user name "rin" for the other.
        server.store().addUser("kai", "pw1", "Kai");
        server.store().addUser("rin", "pw2", null);
        ParseUser.logIn("kai", "pw1");
        assertEquals("Kai", nickname(start()));
        // Logging out between the two logins keeps the second header from showing the first user.
        ParseUser.logOut();
        ParseUser.logIn("rin", "pw2");
        assertEquals("rin", nickname(start()));
    }

    /** The server's config switches the banner on; fetched, it shows on the next start. */
    @Test
    public void bannerTheServerSwitchesOnOpensTheStorePageAndStaysClosedOnceClosed() throws Exception {
        // Switches on the rate_app banner on the server; ParseConfig.get fetches it so the next
        // start reads the new config.
        server.store().setConfig("recommend_switches", new JSONObject().put("rate_app", true));
        ParseConfig.get();
        try {
            Activity home = start();
            AppRecommendBanner banner = home.findViewById(R.id.banner);
            assertEquals(View.VISIBLE, banner.getVisibility());
            banner.performClick();
            RecommendItem item = RecommendManager.getInstance().getItem("rate_app");
            Intent open = shadowOf(home.getApplication()).getNextStartedActivity();
            // The click opens a market details URI built from the item's id.
            assertEquals("market://details?id=" + item.id, open.getDataString());

            banner.getCloseView().performClick();
            assertEquals(View.GONE, banner.getVisibility());
            // A closed banner stays gone on the next start as well.
            assertEquals(View.GONE, start().findViewById(R.id.banner).getVisibility());
        } finally {
            // Runs even if an assertion fails: it empties the switches and fetches again so that
            // later tests see no banner.
            server.store().setConfig("recommend_switches", new JSONObject());
            ParseConfig.get();
        }
    }
}
