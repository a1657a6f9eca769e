/*
 * Sets up the app's settings screen on top of BaseSettingFragment by supplying its preference XML,
 * its build-time string and two extra keys registered as plain Preference entries. Once the view
 * exists, each of the two upload entries either gets a click handler or is removed from the
 * account category, depending on what ModeManager reports. A click runs LoginHelper.checkLogin
 * with a Runnable, which starts the upload only if the activity still exists.
 */
package com.alvero.mojitest.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import androidx.annotation.Nullable;

import com.alvero.hcbase.account.LoginHelper;
import com.alvero.hcbase.ui.fragment.BaseSettingFragment;
import com.alvero.hcdictbase.cloud.ModeManager;
import com.alvero.mojitest.R;

import java.util.HashMap;

public class SettingFragment extends BaseSettingFragment {
    private Preference uploadFav2Server;
    private Preference uploadSchedule2Server;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findPreference returns null when the key is not in the preference XML, and the block
        // below is then skipped.
        uploadFav2Server = findPreference("setting_upload_fav_2_server");
        if (uploadFav2Server != null) {
            // The favorites entry is kept when uploading is allowed or when there are favorites
            // waiting to upload; the schedules entry below checks only canUploadSchedules.
            if (ModeManager.getInstance().canUploadFavorites() || ModeManager.getInstance().hasFavoritesToUpload(false, null)) {
                uploadFav2Server.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        LoginHelper.getInstance().checkLogin(getActivity(), 100, new Runnable() {
                            @Override
                            public void run() {
                                // The Runnable may run later, after a login step, by which time
                                // the activity may be gone.
                                if (isActivityDestroyed()) return;
                                ModeManager.getInstance().uploadFavorites(getActivity(), true);
                            }
                        });
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
            } else {
                ((PreferenceGroup)findPreference("category_account_manager")).removePreference(uploadFav2Server);
            }
        }
        uploadSchedule2Server = findPreference("setting_upload_schedule_2_server");
        if (uploadSchedule2Server != null) {
            if (ModeManager.getInstance().canUploadSchedules()) {
                uploadSchedule2Server.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        LoginHelper.getInstance().checkLogin(getActivity(), 100, new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityDestroyed())
                                    return;
                                ModeManager.getInstance().uploadSchedules(getActivity(), true);
                            }
                        });
                        return true;
                    }
                });
            } else {
                ((PreferenceGroup)findPreference("category_account_manager")).removePreference(uploadSchedule2Server);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getBuildTime() {
        return getString(R.string.app_build_time);
    }

    @Override
    protected HashMap<String, Class<? extends Preference>> initPreferenceMap() {
        // The base map is extended rather than replaced, so every key the base class registers
        // stays in place.
        HashMap<String, Class<? extends Preference>> map = super.initPreferenceMap();
        // Both upload keys map to plain Preference, matching the click-only entries wired in
        // onViewCreated.
        map.put("setting_upload_fav_2_server", Preference.class);
        map.put("setting_upload_schedule_2_server", Preference.class);
        return map;
    }

    @Override
    protected int getXmlID() {
        return R.xml.mojitest_preference_setting;
    }

    @Override
    protected boolean isShowOther() {
        return true;
    }
}
