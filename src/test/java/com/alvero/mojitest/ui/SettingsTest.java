/*
 * Robolectric test of the settings screen, which opens it after storing a folder in the user Realm
 * and removes that folder again after each test. The screen is recreated as on a rotation, then
 * its single fragment view, toolbar title and version summary are checked. An upload-favourites
 * click while logged out is expected to start the login screen.
 */
package com.alvero.mojitest.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;

import com.alvero.hcbase.ui.LoginActivity;
import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.mojitest.R;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void dropFolder() {
        // Deletes, inside one transaction, only the folder this test stores (id settings_f),
        // leaving other rows in the user database.
        userDb().executeTransaction(r -> r.where(Folder2.class).equalTo("folderID", "settings_f").findAll()
                .forEach(Folder2::deleteFromRealm));
    }

    private static Realm userDb() {
        return RealmProvider.getUserDb(true).realm;
    }

    @Test
    public void settingsShowTheVersionAndAskForALoginBeforeUploadingFavourites() {
        // copyToRealmOrUpdate replaces any leftover folder with the same id instead of failing on
        // a duplicate key.
        userDb().executeTransaction(r -> r.copyToRealmOrUpdate(new Folder2("settings_f", "Verbs")));
        // Recreated as on a rotation: the restored settings alone.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        // One child in the container shows the recreated activity restored its settings fragment
        // without adding a second one.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.fragment_container)).getChildCount());
        assertEquals("Settings", ((MojiToolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
        // This is a framework PreferenceFragment, so it is found by tag through getFragmentManager
        // rather than the support manager.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentByTag("SettingFragment");
        assertEquals("1.0 (2024-01-01)", fragment.findPreference("setting_version").getSummary().toString());

        Preference upload = fragment.findPreference("setting_upload_fav_2_server");
        // Calls the click listener directly instead of clicking a list row of the preference
        // screen.
        upload.getOnPreferenceClickListener().onPreferenceClick(upload);
        // Logged out: the login screen first (the upload's own start after a login: BackupUploadTest).
        Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
