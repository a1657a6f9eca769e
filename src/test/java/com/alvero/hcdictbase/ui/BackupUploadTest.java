/*
 * Exercises local and online backups of user data, and the upload screens, against a backend
 * server taken from SharedBackend. One user is registered for the whole class. Before each test
 * the folder tables of the user and cache Realms and the cache's schedules are emptied, so each
 * test seeds only what it asserts. Helpers find a page fragment of the backup activity, press the
 * latest dialog's positive button, and lay out a list so its rows exist. Tests go from button
 * clicks to Realm rows, the backups directory or the backend's per-user lists, and poll with
 * Idle.until where results arrive later.
 */
package com.alvero.hcdictbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.ui.fragment.BackupLocalFragment;
import com.alvero.hcdictbase.ui.fragment.BackupOnlineFragment;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.SharedBackend;
import com.alvero.mojitest.ui.SettingsActivity;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.TestSchedule;

import io.realm.Realm;
import io.realm.RealmModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;

import backend.BackendServer;
import backend.BackendStore;

@RunWith(RobolectricTestRunner.class)
public class BackupUploadTest {
    /**
     * Static so that the registration in startBackend is done once and shared by every test in the
     * class.
     */
    private static BackendServer server;
    private static BackendStore.User user;

    @BeforeClass
    public static void startBackend() {
        server = SharedBackend.get();
        // The name and password registered here are the ones passed to ParseUser.logIn in the
        // tests. Their objectId keys the backend lists that are seeded and read.
        user = server.store().addUser("backup_ann", "pw", null);
    }

    @Before
    public void emptyDatabases() {
        // Runs before each test, over both the user Realm and the cache Realm.
        for (Realm realm : new Realm[]{user31(), cache()}) {
            realm.executeTransaction(r -> {
                for (Class<? extends RealmModel> c : List.of(Folder2.class, ItemInFolder.class)) {
                    // findAll yields RealmModel elements, so each one is cast to RealmObject to
                    // call deleteFromRealm. The cast relies on both model classes extending
                    // RealmObject.
                    r.where(c).findAll().forEach(o -> ((io.realm.RealmObject) o).deleteFromRealm());
                }
            });
        }
        // Schedules are kept only in the cache Realm, so only that Realm needs them removed.
        cache().executeTransaction(r -> r.where(TestSchedule.class).findAll().forEach(TestSchedule::deleteFromRealm));
    }

    private static Realm user31() {
        // Favourites that the backups and the uploads read are seeded here through addFavorite.
        return RealmProvider.getUserDb(true).realm;
    }

    private static Realm cache() {
        return RealmProvider.getCacheDb(true).realm;
    }

    private static void addFavorite(Realm realm) {
        realm.executeTransaction(r -> {
            // Ids f1 and w1 and the title "Verbs" are the values the restore and upload tests
            // later look for.
            r.copyToRealm(new Folder2("f1", "Verbs"));
            r.copyToRealm(new ItemInFolder("w1", ItemInFolder.TargetType.TYPE_WORD, "f1", ""));
        });
    }

    private static <T extends Fragment> T page(UserDataBackupActivity activity, Class<T> type) {
        // Idling first lets the fragments that the pager adds through posted transactions attach
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycleView);
        // measure(0, 0) passes UNSPECIFIED specs. Without the layout at 480x800 the RecyclerView
        // would have no row views to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void localBackupIsMadeListedRestoredAndDeleted() {
        addFavorite(user31());
        UserDataBackupActivity activity = Robolectric.buildActivity(UserDataBackupActivity.class).setup().get();
        BackupLocalFragment local = page(activity, BackupLocalFragment.class);
        View empty = local.getView().findViewById(R.id.emptyViewContainer);
        // With no backup yet, the empty view is shown.
        assertEquals(View.VISIBLE, empty.getVisibility());

        local.getView().findViewById(R.id.backup_new_backup).performClick();
        confirm();
        RecyclerView list = list(local);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // Removing the folder gives the restore something to bring back. The word's ItemInFolder
        // row is left in place.
        user31().executeTransaction(r -> r.where(Folder2.class).findFirst().deleteFromRealm());
        // Clicking a row offers a restore, which confirm() accepts.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        confirm();
        assertEquals("Backup restored", ShadowToast.getTextOfLatestToast());
        assertEquals("Verbs", user31().where(Folder2.class).findFirst().getTitle());
        // A single ItemInFolder after the restore means the kept row was not duplicated.
        assertEquals(1, user31().where(ItemInFolder.class).count());

        // Edit mode is expected to show a delete button on each row.
        local.getView().findViewById(R.id.backup_edit).performClick();
        // The list is laid out again because entering edit mode rebinds its rows.
        list(local).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.backup_item_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Deleting the entry is expected to remove its file, leaving the backups directory under
        // filesDir empty.
        assertEquals(0, new File(activity.getFilesDir(), "backups").list().length);
    }

    @Test
    public void fifthLocalBackupIsRefused() {
        UserDataBackupActivity activity = Robolectric.buildActivity(UserDataBackupActivity.class).setup().get();
        BackupLocalFragment local = page(activity, BackupLocalFragment.class);
        // Five attempts against a limit of four, so only the last attempt is refused.
        for (int i = 0; i < 5; i++) {
            local.getView().findViewById(R.id.backup_new_backup).performClick();
            confirm();
        }
        assertEquals("At most 4 local backups: delete one first.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list(local).getAdapter().getItemCount());
    }

    @Test
    public void failedLocalBackupShowsTheBackupErrorDialog() throws Exception {
        UserDataBackupActivity activity = Robolectric.buildActivity(UserDataBackupActivity.class).setup().get();
        // A plain file named backups takes the place where the backup directory would go, so the
        // backup cannot be written there.
        assertTrue(new File(activity.getFilesDir(), "backups").createNewFile());
        page(activity, BackupLocalFragment.class).getView().findViewById(R.id.backup_new_backup).performClick();
        confirm();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The backup could not be saved on this device.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void onlineBackupsOfTheUserAreListed() throws Exception {
        // Seeds one entry, b1, directly in this user's "backups" list on the server.
        server.store().list(user.objectId, "backups").add(new JSONObject()
                .put("objectId", "b1").put("title", "Phone backup").put("createdAt", 1000L));
        // Logging in before the activity is built lets the online page query the server as this
        // user.
        ParseUser.logIn("backup_ann", "pw");
        UserDataBackupActivity activity = Robolectric.buildActivity(UserDataBackupActivity.class).setup().get();
        BackupOnlineFragment online = page(activity, BackupOnlineFragment.class);
        RecyclerView list = online.getView().findViewById(R.id.recycleView);
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        // Once loaded, both the progress bar and the empty view are hidden.
        assertEquals(View.GONE, online.getView().findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, online.getView().findViewById(R.id.emptyViewContainer).getVisibility());
        TextView title = list(online).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.backup_item_title);
        assertEquals("Phone backup", title.getText().toString());
    }

    @Test
    public void aRecreatedScreenListsTheOnlineBackupsAndRefreshesThem() throws Exception {
        // A newly logged-in user starts with no backups, so after this add the list holds only b2.
        List<JSONObject> backups = server.store().list(SharedBackend.logInNewUser("rotator").objectId, "backups");
        backups.add(new JSONObject().put("objectId", "b2").put("title", "Tablet backup").put("createdAt", 2000L));
        ActivityController<UserDataBackupActivity> screen = Robolectric.buildActivity(UserDataBackupActivity.class).setup();
        // The online page must load again after the recreation, not only on the first creation.
        screen.recreate();
        RecyclerView list = page(screen.get(), BackupOnlineFragment.class).getView().findViewById(R.id.recycleView);
        Idle.until(() -> list.getAdapter().getItemCount() == 1);

        backups.add(new JSONObject().put("objectId", "b3").put("title", "Phone backup").put("createdAt", 3000L));
        // A static call that needs no reference to the screen. The recreated screen's list is
        // expected to reload and show both entries.
        UserDataBackupActivity.postRefreshOnline();
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * The UPLOAD_TYPE extra picks what is uploaded. In these tests 1 means device favourites and 2
     * means test schedules, while 3 matches neither.
     */
    private static CloudUploadActivity upload(int type) {
        return Robolectric.buildActivity(CloudUploadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CloudUploadActivity.class).putExtra("com.alvero.hcdictbase.UPLOAD_TYPE", type)).setup().get();
    }

    @Test
    public void deviceFavoritesReachTheServer() throws Exception {
        addFavorite(user31());
        ParseUser.logIn("backup_ann", "pw");
        CloudUploadActivity activity = upload(1);
        // Only the local upload button is offered for type 1.
        assertEquals(View.GONE, activity.findViewById(R.id.uploadOnlineData).getVisibility());
        activity.findViewById(R.id.uploadLocalData).performClick();
        List<JSONObject> items = server.store().list(user.objectId, "itemsInFolder");
        Idle.until(() -> "Device favourites uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // The values match those seeded by addFavorite, now stored in the server's itemsInFolder
        // and folders lists for this user.
        assertEquals("w1", items.get(0).getString("targetId"));
        assertEquals("f1", items.get(0).getString("parentFolderId"));
        assertEquals("Verbs", server.store().list(user.objectId, "folders").get(0).getString("title"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void testSchedulesReachTheServerAndComeBack() throws Exception {
        cache().executeTransaction(r -> {
            TestSchedule local = r.copyToRealm(new TestSchedule("s1", ""));
            local.setUsing(true);
            // A schedule in use, over folder f1, that the upload should carry to the server.
            local.setFoldersId("f1");
        });
        ParseUser.logIn("backup_ann", "pw");
        upload(2).findViewById(R.id.uploadLocalData).performClick();
        Idle.until(() -> "Test schedules uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Carries the callback's result to the polling test. null means no answer has come yet.
        AtomicReference<HashMap<String, Object>> fetched = new AtomicReference<>();
        CloudCallManager.getInstance().fetchSchedule("s1", new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                // On an error an empty map is stored, so the wait still ends.
                fetched.set(e == null ? (HashMap<String, Object>) result.get("result") : new HashMap<>());
            }
        });
        Idle.until(() -> fetched.get() != null);
        // The schedule sits under result, then under schedule, in the server's answer. DataCache
        // parses it back into a TestSchedule.
        TestSchedule schedule = DataCache.parseSchedule((Map<String, Object>) fetched.get().get("schedule"));
        assertEquals("f1", schedule.getFoldersId());
        assertTrue(schedule.isUsing());
    }

    @Test
    public void unknownTypeOrNothingToUploadClosesTheScreen() {
        // Type 3 is unknown. Type 2 has nothing to upload because emptyDatabases removed every
        // TestSchedule from the cache.
        assertTrue(upload(3).isFinishing());
        assertTrue(upload(2).isFinishing());
    }

    @Test
    public void uploadWithoutAccountFailsAndCanBeRetried() throws Exception {
        addFavorite(user31());
        // This test makes no logIn call before the upload.
        CloudUploadActivity activity = upload(1);
        View button = activity.findViewById(R.id.uploadLocalData);
        button.performClick();
        // The button is disabled while the upload is in flight.
        assertFalse(button.isEnabled());
        Idle.until(() -> "Uploading the device favourites failed".equals(ShadowToast.getTextOfLatestToast()));
        // The button is enabled again after the failure, so the upload can be retried.
        assertTrue(button.isEnabled());
    }

    @Test
    public void settingsOfferUploadsOnlyOfWhatTheDeviceKeeps() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings page is a framework PreferenceFragment found by tag, not a support
        // fragment.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("SettingFragment");
        assertNull(fragment.findPreference("setting_upload_fav_2_server"));
        assertNull(fragment.findPreference("setting_upload_schedule_2_server"));
        Preference backup = fragment.findPreference("setting_user_backup_data");
        // The backup preference is expected to open UserDataBackupActivity.
        assertEquals(UserDataBackupActivity.class.getName(), backup.getIntent().getComponent().getClassName());

        addFavorite(user31());
        ParseUser.logIn("backup_ann", "pw");
        // The screen is built again after the favourite is seeded and the user logs in, and then
        // offers the favourites upload.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("SettingFragment");
        Preference fav = fragment.findPreference("setting_upload_fav_2_server");
        // The click listener is called directly, with no view click involved.
        fav.getOnPreferenceClickListener().onPreferenceClick(fav);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(CloudUploadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("com.alvero.hcdictbase.UPLOAD_TYPE", 0));
        // The cache still holds no schedule, so no schedule upload is offered.
        assertNull(fragment.findPreference("setting_upload_schedule_2_server"));
    }
}
