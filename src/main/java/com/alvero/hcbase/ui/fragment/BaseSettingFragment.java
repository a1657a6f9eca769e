package com.alvero.hcbase.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.alvero.hcbase.R;
import com.alvero.hcbase.config.AppInfo;

import java.util.HashMap;

/**
 * A settings page: the subclass's preference XML, then, when isShowOther(), the library's "other"
 * section (the version, with the build time when the subclass gives one). initPreferenceMap names
 * the keys the page works with and the preference type each has.
 */
public abstract class BaseSettingFragment extends PreferenceFragment {

    private HashMap<String, Class<? extends Preference>> preferenceMap;

    protected abstract int getXmlID();

    protected HashMap<String, Class<? extends Preference>> initPreferenceMap() {
        HashMap<String, Class<? extends Preference>> map = new HashMap<>();
        map.put("setting_version", Preference.class);
        return map;
    }

    protected boolean isShowOther() {
        return false;
    }

    /** Shown beside the version; null for none. */
    protected String getBuildTime() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getXmlID());
        if (isShowOther()) {
            addPreferencesFromResource(R.xml.hc_preference_other);
        }
        preferenceMap = initPreferenceMap();
        if (preferenceMap.containsKey("setting_version")) {
            Preference version = findPreference("setting_version");
            if (version != null) {
                String buildTime = getBuildTime();
                version.setSummary(TextUtils.isEmpty(buildTime) ? AppInfo.VERSION_NAME
                        : AppInfo.VERSION_NAME + " (" + buildTime + ")");
            }
        }
    }

    public boolean isActivityDestroyed() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
