/*
 * Robolectric tests that drive the app's screens and services against a local backend shared
 * through SharedBackend. The news test lists items newest first, reloads them on refresh and
 * checks that their cached thumbnails are deleted when the screen is destroyed. The push test
 * feeds two messages to the messaging service and follows the notification to the notification
 * list and then the details screen. Other tests check that the home screen loads the user's avatar
 * and that AlternateAniView cycles its texts. The generated image served by the backend is shared
 * by the news and avatar tests.
 */
package com.alvero.hcbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.service.MyFirebaseMessagingService;
import com.alvero.hcbase.ui.NewsActivity;
import com.alvero.hcbase.ui.NotificationActivity;
import com.alvero.hcbase.ui.NotificationDetailsActivity;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.SharedBackend;
import com.alvero.mojitest.ui.MainActivity;
import com.alvero.mojitest.ui.SplashActivity;
import com.alvero.mojitest.widget.AlternateAniView;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.BackendStore;

@RunWith(RobolectricTestRunner.class)
public class NewsPushImagesTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SharedBackend.get();
        // The generated PNG is served under files/pic.png and is the thumbnail of every news item
        // and the avatar in the home test.
        server.store().putFile("pic.png", png());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes a blank 8×6 RGB image as a real PNG, so the app's image decoding has
        // valid bytes to work on.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Polling interval passed to Idle.until while waiting for background loads.
     */
    private static final Duration STEP = Duration.ofMillis(50);

    private static void addNews(String title, long createdAt) throws Exception {
        // createdAt decides the list order, and the thumbnail points at the served PNG, so each
        // item caches one downloaded file.
        server.store().global(BackendStore.NEWS).add(new JSONObject().put("objectId", BackendStore.newId())
                .put("title", title).put("summary", title + "!").put("url", "https://example.org/" + title)
                .put("thumbnail", server.url() + "files/pic.png").put("createdAt", createdAt));
    }

    @Test
    public void newsAreListedNewestFirstAndRefreshReloadsThemAndLeavingDropsTheThumbnails() throws Exception {
        // The backend is shared, so the news collection is cleared first to make the counts below
        // exact.
        server.store().global(BackendStore.NEWS).clear();
        addNews("older", 1000);
        addNews("newer", 2000);
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        Activity news = controller.get();
        View progress = news.findViewById(com.alvero.hcbase.R.id.progressBar);
        RecyclerView list = news.findViewById(com.alvero.hcbase.R.id.recycleView);
        // Waits for the load to end and the two rows to be laid out before reading them.
        Idle.until(STEP, () -> progress.getVisibility() == View.GONE);
        Idle.until(STEP, () -> list.getChildCount() == 2);
        TextView first = list.getChildAt(0).findViewById(com.alvero.hcbase.R.id.news_title);
        // newer (createdAt 2000) sorts ahead of older (1000).
        assertEquals("newer", first.getText().toString());
        File thumbnails = new File(news.getCacheDir(), "nanews-imgs/thumbnails");
        // One cached thumbnail file per listed item.
        assertEquals(2, thumbnails.list().length);

        addNews("newest", 3000);
        news.findViewById(com.alvero.hcbase.R.id.refresh).performClick();
        // The refresh shows the progress bar at once, before the reload finishes.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Idle.until(STEP, () -> progress.getVisibility() == View.GONE);
        // The adapter count includes the third item added after the first load.
        assertEquals(3, list.getAdapter().getItemCount());

        controller.pause().stop().destroy();
        // Destroying the screen removes the whole thumbnail directory, not just its files.
        assertFalse(thumbnails.exists());
    }

    @Test
    public void pushedNotificationOpensTheNotificationListWhichShowsTheLatestMessage() throws Exception {
        server.store().addUser("push-reader", "pw", null);
        // A user is logged in before the messages arrive, for the notification list opened further
        // down.
        ParseUser.logIn("push-reader", "pw");
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String title : new String[] {"Weekly test ready", "Sale"}) {
            Bundle message = new Bundle();
            // These bundle keys are the ones RemoteMessage reads for its notification part: the
            // title and body that the service displays.
            message.putString("gcm.n.e", "1");
            message.putString("gcm.notification.title", title);
            message.putString("gcm.notification.body", title.equals("Sale") ? "Half price today" : "Go");
            service.onMessageReceived(new RemoteMessage(message));
        }

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("moji_notification"));
        // Notification id 0 holds the last message, Sale.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the notification opens NotificationActivity with a positive DATE extra.
        assertTrue(open.getLongExtra(NotificationDetailsActivity.DATE, 0) > 0);

        Robolectric.buildActivity(NotificationActivity.class, open).setup();
        // The notification list starts the details screen by itself once its load finishes, so the
        // test waits for that start.
        Idle.until(STEP, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details carry the body of the latest message, Sale.
        assertEquals("Half price today", details.getStringExtra(NotificationDetailsActivity.CONTENT));
    }

    @Test
    public void homeShowsTheLoggedInUsersAvatar() throws Exception {
        // addUser returns the stored user record, whose avatar is pointed at the served PNG.
        server.store().addUser("avatar-owner", "pw", null).avatar = server.url() + "files/pic.png";
        ParseUser.logIn("avatar-owner", "pw");
        SplashActivity.splashShown = 1;
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView avatar = home.findViewById(com.alvero.mojitest.R.id.userAvatar);
        // The test's only check: the avatar view ends up holding a decoded bitmap.
        Idle.until(STEP, () -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    /** Plays the view's current animation to its end (Robolectric's frames don't drive it). */
    private static void playToEnd(View view) {
        Animation animation = view.getAnimation();
        Transformation t = new Transformation();
        // The first call at the current time starts the animation and fixes its start time. The
        // second call, at start time plus the duration hint, is past its end and so finishes it
        // and fires its end callbacks.
        animation.getTransformation(SystemClock.uptimeMillis(), t);
        animation.getTransformation(animation.getStartTime() + animation.computeDurationHint(), t);
    }

    @Test
    public void alternateAniViewShowsItsTextsInTurn() {
        // A paused choreographer keeps frames from advancing the animation, so only playToEnd
        // moves it.
        ShadowChoreographer.setPaused(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlternateAniView title = splash.findViewById(com.alvero.mojitest.R.id.splash_title);
        title.setContentStrings(Arrays.asList("one", "two"));
        title.start();
        assertEquals("one", title.getText().toString());
        playToEnd(title);
        // One finished animation still shows "one". The text changes only after the second.
        assertEquals("one", title.getText().toString());
        playToEnd(title);
        assertEquals("two", title.getText().toString());
        playToEnd(title);
        playToEnd(title);
        // Two more animations move past "two" and wrap back to the first text.
        assertEquals("one", title.getText().toString());
    }
}
