/*
 * Robolectric tests of the notification list and details screens against the shared local backend.
 * Notifications are added to the backend per user with a title, content and creation time. The
 * list screen loads them through its NotificationFragment, newest first, and opens the details
 * screen on a tap or when launched with a notification id. The details screen closes at once when
 * it has nothing to show. Further tests cover a logged-out launch and a recreated screen.
 */
package com.alvero.hcbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.R;
import com.alvero.hcbase.ui.fragment.NotificationFragment;
import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.SharedBackend;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SharedBackend.get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void listShowsTheUsersNotificationsNewestFirstAndPullToRefreshReloads() throws Exception {
        server.store().addUser("eri", "pw", null);
        server.store().addNotification("eri", "Old", "a", 1000);
        // addNotification takes the user name, title, content and creation time. The later time
        // (2000) should list first.
        server.store().addNotification("eri", "New", "b", 2000);
        ParseUser.logIn("eri", "pw");
        AppCompatActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals("Notifications", ((MojiToolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = list(activity);
        // Waits for at least the two added notifications rather than exactly two.
        Idle.until(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        // Measuring and laying out the list makes the RecyclerView create the child views read
        // below.
        list.layout(0, 0, 480, 800);
        assertEquals("New", ((TextView) list.getChildAt(0).findViewById(R.id.notification_title)).getText().toString());

        server.store().addNotification("eri", "Newest", "c", 3000);
        NotificationFragment fragment = (NotificationFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContent);
        // The count before refresh is kept so the reload is seen as exactly one new item.
        int loaded = list.getAdapter().getItemCount();
        fragment.refresh();
        Idle.until(() -> list.getAdapter().getItemCount() == loaded + 1);
        // The list is laid out again so child 0 is the newly added first row.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("Newest", details.getStringExtra(NotificationDetailsActivity.TITLE));
    }

    @Test
    public void aLaunchIntentWithANotificationIdOpensItsDetails() throws Exception {
        server.store().addUser("fumi", "pw", null);
        // addNotification returns the stored JSON, whose objectId the launch intent carries.
        String id = server.store().addNotification("fumi", "Hello", "<b>Welcome</b> aboard", 5000).getString("objectId");
        ParseUser.logIn("fumi", "pw");
        Intent launch = new Intent().putExtra("com.alvero.Notification.ID", id);
        Activity activity = Robolectric.buildActivity(NotificationActivity.class, launch).setup().get();
        // A launch with a notification id starts the details screen by itself once the
        // notification is loaded.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();

        Activity details = Robolectric.buildActivity(NotificationDetailsActivity.class, next).setup().get();
        assertFalse(details.isFinishing());
        assertEquals("Hello", ((MojiToolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        // The HTML content is shown as text with its tags removed.
        assertEquals("Welcome aboard", ((TextView) details.findViewById(R.id.contentText)).getText().toString());
    }

    @Test
    public void detailsCloseAtOnceWhenTitleAndContentAreEmptyAndShowATitleAlone() {
        Intent empty = new Intent().putExtra(NotificationDetailsActivity.TITLE, "");
        Activity details = Robolectric.buildActivity(NotificationDetailsActivity.class, empty).create().get();
        // An empty title and no content finish the details screen during create.
        assertTrue(details.isFinishing());
        Intent titleOnly = new Intent().putExtra(NotificationDetailsActivity.TITLE, "Only a title");
        // A title with no content is enough to keep the screen open.
        assertFalse(Robolectric.buildActivity(NotificationDetailsActivity.class, titleOnly).setup().get().isFinishing());
    }

    @Test
    public void nothingLoadsWhileLoggedOut() throws Exception {
        // This notification has no user, yet the list stays empty because nobody is logged in
        // here.
        server.store().addNotification(null, "For all", "x", 1);
        Intent launch = new Intent().putExtra(NotificationDetailsActivity.TITLE, "Tapped");
        Activity activity = Robolectric.buildActivity(NotificationActivity.class, launch).setup().get();
        // No load started: a load shows the progress until it is done.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // The TITLE extra alone does not open any details screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRecreatedScreenKeepsOneList() {
        AppCompatActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().recreate().get();
        // After recreation the fragment manager holds one fragment, not a restored one plus a new
        // one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
