/*
 * Splash screen that runs before MainActivity. It sets the static splashShown flag that
 * MainActivity checks and starts an online sync check. Through BaseSplashActivity's hooks it names
 * MainActivity as the next screen and, in prepareData, sets up FolderManager and then fills the
 * catalogue with the built-in word books.
 */
package com.alvero.mojitest.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvero.hcbase.ui.BaseSplashActivity;
import com.alvero.hcdictbase.cloud.ModeManager;
import com.alvero.mojitest.R;
import com.alvero.mojitest.folder.FolderManager;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.GoodsInFolder;

import io.realm.Realm;

public class SplashActivity extends BaseSplashActivity {

    private final static String TAG = "SplashActivity";

    /**
     * Static, so it holds for the whole process; it is 0 at first, set to 1 here and cleared by
     * MainActivity once that screen is shown.
     */
    public static int splashShown;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Marks the splash as shown so MainActivity does not redirect back here.
        splashShown = 1;

        // The sync status result is ignored here.
        ModeManager.getInstance().checkOnlineSync(false, new ModeManager.SyncStatusListener() {
            @Override public void onStatusChanged(boolean offline) {
            }
        });
    }


    @Override
    public Class<? extends Activity> getNextActivity() {
        return MainActivity.class;
    }

    @Override
    public void prepareData() {
        // FolderManager is set up before the word books are written.
        FolderManager.getInstance().init(this);
        loadWordBooks();
    }

    /**
     * Fills the catalogue, while it is empty, with the word books the app ships (the words_dict_*
     * arrays; a book's position is its priority).
     */
    private void loadWordBooks() {
        Realm catalogue = RealmProvider.getCatalogueDb(true).realm;
        // Any existing entry skips the seeding. Each book gets a new random ID, so this check is
        // what stops a second run from adding duplicates.
        if (catalogue.where(GoodsInFolder.class).count() > 0) {
            return;
        }
        String[] ids = getResources().getStringArray(R.array.words_dict_ids);
        String[] titles = getResources().getStringArray(R.array.words_dict_titles);
        catalogue.executeTransaction(r -> {
            // ids and titles are matched by index, so titles needs at least as many entries as
            // ids. For example, ids [a, b] become two books with priorities 0 and 1 under
            // ROOT_PACKAGE_ID.
            for (int i = 0; i < ids.length; i++) {
                GoodsInFolder book = new GoodsInFolder(GoodsInFolder.generateRandomID());
                book.setTargetId(ids[i], GoodsInFolder.TargetType.TYPE_TEST_WORDS);
                book.setTitle(titles[i]);
                book.setParentFolderId(GoodsInFolder.ROOT_PACKAGE_ID);
                book.setPriority(i);
                r.copyToRealmOrUpdate(book);
            }
        });
    }
}
