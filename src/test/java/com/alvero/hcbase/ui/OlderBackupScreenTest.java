/*
 * Robolectric tests of UserDataBackupActivity, whose local and online pages are fragments. page
 * builds the screen or takes a given one, runs the main looper so pending fragment work is done,
 * and returns the first fragment of the requested class. list lays a page's RecyclerView out so
 * its rows exist. The tests make a local backup through the page's dialog, list an online backup
 * stored for a user on the shared backend, and refresh a page restored after the screen is
 * recreated.
 */
package com.alvero.hcbase.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.R;
import com.alvero.hcbase.ui.fragment.BackupLocalFragment;
import com.alvero.hcbase.ui.fragment.BackupOnlineFragment;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.SharedBackend;
import com.parse.ParseUser;
import com.zalveno.mojidict.core.files.FileBackup;

import java.io.File;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendStore;

/** The older backup screen (hcbase), started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderBackupScreenTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = SharedBackend.get();
    }

    private static <T extends Fragment> T page(Class<T> type) {
        return page(Robolectric.buildActivity(UserDataBackupActivity.class).setup().get(), type);
    }

    private static <T extends Fragment> T page(UserDataBackupActivity activity, Class<T> type) {
        // Running the main looper commits pending fragment transactions, so the pages are attached
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test when the screen holds no page of the requested class.
        throw new AssertionError("no " + type);
    }

    private static RecyclerView list(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycleView);
        list.measure(0, 0);
        // A fixed 480×800 layout makes the RecyclerView bind its rows for reading.
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void localBackupIsMadeAndListed() {
        BackupLocalFragment local = page(BackupLocalFragment.class);
        View empty = local.getView().findViewById(R.id.emptyViewContainer);
        // The empty view shows while there are no local backups.
        assertEquals(View.VISIBLE, empty.getVisibility());

        local.getView().findViewById(R.id.backup_new_backup).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the new backup, and idling runs the work it posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list(local).getAdapter().getItemCount());
        // One backup in the list hides the empty view.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void onlineBackupsAreListed() throws Exception {
        BackendStore.User user = server.store().addUser("older_backup_bo", "pw", null);
        // The online page lists the user's "backups" records, here one titled Tablet backup.
        server.store().list(user.objectId, "backups").add(new JSONObject()
                .put("objectId", "b1").put("title", "Tablet backup").put("createdAt", 2000L));
        ParseUser.logIn("older_backup_bo", "pw");

        BackupOnlineFragment online = page(BackupOnlineFragment.class);
        RecyclerView list = online.getView().findViewById(R.id.recycleView);
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        // The progress bar is hidden once the load has filled the list.
        assertEquals(View.GONE, online.getView().findViewById(R.id.progressBar).getVisibility());
        TextView title = list(online).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.backup_item_title);
        assertEquals("Tablet backup", title.getText().toString());
    }

    @Test
    public void aRecreatedScreenRefreshesTheRestoredPage() throws Exception {
        ActivityController<UserDataBackupActivity> screen = Robolectric.buildActivity(UserDataBackupActivity.class).setup();
        screen.recreate();
        // The page is taken from the recreated screen, so the fragment restored by recreation is
        // the one checked.
        BackupLocalFragment local = page(screen.get(), BackupLocalFragment.class);
        // A backup file is written directly into files/backups, outside the page's dialog.
        FileBackup.write(new File(screen.get().getFilesDir(), "backups/1"));
        UserDataBackupActivity.postRefreshLocalData();
        // After postRefreshLocalData, the restored page lists that file with no looper idling in
        // between.
        assertEquals(1, list(local).getAdapter().getItemCount());
    }
}
