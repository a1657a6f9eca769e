package com.alvero.mojitest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.mojitest.R;
import com.alvero.mojitest.TestBackend;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.get();
    }

    @Before
    public void logOut() {
        ParseUser.logOut();
    }

    /** The app syncs nothing (isSyncEnabled is false), so the upload entries leave the account group. */
    @Test
    public void settingsShowsTheVersionWithTheBuildTimeAndDropsTheUploadEntries() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", ((MojiToolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("SettingFragment");
        assertEquals("1.0 (2024-01-01)", fragment.findPreference("setting_version").getSummary().toString());
        PreferenceGroup account = (PreferenceGroup) fragment.findPreference("category_account_manager");
        assertNotNull(account);
        assertNull(fragment.findPreference("setting_upload_fav_2_server"));
        assertNull(fragment.findPreference("setting_upload_schedule_2_server"));
    }
}
