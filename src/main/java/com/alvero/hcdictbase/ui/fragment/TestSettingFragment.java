/*
 * Builds the test settings screen from a preference XML. It holds switches for question animation
 * and hard mode, a multi-choice dialog for question types, and entries that open the schedule
 * manager or regenerate the mission schedule. The switches and the type dialog write straight into
 * their config singletons, and the summaries are recomputed from those configs and from the stored
 * schedule. Both schedule entries start activities with one request code, so onActivityResult
 * treats either result alike: it reloads missions for the cached schedule, then recomputes the
 * date summary through updatePreference.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.utils.DateFormats;
import com.alvero.hcbase.ui.fragment.BaseSettingFragment;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.config.TestQuestionAnimConfig;
import com.alvero.hcdictbase.ui.MissionScheduleMakerActivity;
import com.alvero.hcdictbase.ui.ScheduleManagerActivity;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.QuestionTypeConfig;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.TestModeConfig;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojidict.exercise.question.QuestionType;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TestSettingFragment extends BaseSettingFragment {

    private Preference missionRegeneratePreference;
    private SwitchPreference hardModePreference;
    private Preference questionTypePreference;
    private Preference scheduleManagerPreference;
    private SwitchPreference testQuestionAnimPreference;
    /**
     * Shared by the schedule manager launch and the mission maker launch, so a result from either
     * reaches the same branch in onActivityResult.
     */
    private static final int SCHEDULE_REQUEST_CODE = 100;
    /**
     * Kept so that a second tap can cancel a dialog still showing, and so the item listener can
     * retitle the dialog that is open.
     */
    private AlertDialog questionTypeDialog;
    /**
     * Set on a successful schedule result and never cleared in this class; isNeedRefresh exposes
     * it.
     */
    private boolean needRefresh = false;


    @Override
    protected int getXmlID() {
        return R.xml.preference_test_settting;
    }

    @Override
    protected HashMap<String, Class<? extends Preference>> initPreferenceMap() {
        HashMap<String, Class<? extends Preference>> preferenceHashMap = new HashMap<>();
        preferenceHashMap.put("setting_mission", PreferenceCategory.class);
        preferenceHashMap.put("regenerate_mission", Preference.class);
        preferenceHashMap.put("schedule_manager", Preference.class);
        preferenceHashMap.put("setting_test_mode", PreferenceCategory.class);
        preferenceHashMap.put("tests_hard_mode", SwitchPreference.class);
        preferenceHashMap.put("tests_question_types", Preference.class);
        preferenceHashMap.put("setting_test_question_anim_enable", SwitchPreference.class);

        return preferenceHashMap;
    }

    @Override
    protected boolean isShowOther() {
        return false;
    }

    @Override
    protected String getBuildTime() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the animation preference is null-checked; the others are dereferenced in the init
        // methods below, so their keys must exist in the XML.
        missionRegeneratePreference = findPreference("regenerate_mission");
        hardModePreference = (SwitchPreference) findPreference("tests_hard_mode");
        questionTypePreference = findPreference("tests_question_types");
        scheduleManagerPreference = findPreference("schedule_manager");
        testQuestionAnimPreference = (SwitchPreference)findPreference("setting_test_question_anim_enable");
        if (testQuestionAnimPreference!=null){
            testQuestionAnimPreference.setChecked(TestQuestionAnimConfig.getInstance().isEnabled());
            // The new state is the inverse of the stored config, not the switch's own state, and
            // it is written to both, so the switch is forced back in line with the config even if
            // the two had drifted apart.
            testQuestionAnimPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    boolean isEnabled = TestQuestionAnimConfig.getInstance().isEnabled();
                    isEnabled = !isEnabled;
                    testQuestionAnimPreference.setChecked(isEnabled);
                    TestQuestionAnimConfig.getInstance().setEnabled(isEnabled);
                    return true;
                }
            });
        }
        initSchedule();
        initHardMode();
        initQuestionType();
        initGenerateMission();
        // Runs last, so the summaries reflect the current schedule once every listener is in
        // place.
        updatePreference();
    }

    /**
     * initialize schedule manager
     */
    private void initSchedule() {
        scheduleManagerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The user DB type comes from the host activity's intent, under the same key that
                // ScheduleManagerFragment reads from its arguments.
                ScheduleManagerActivity.startForResult(getActivity(), TestSettingFragment.this,
                        getActivity().getIntent().getStringExtra("key_user_db_type"), SCHEDULE_REQUEST_CODE);
                return true;
            }
        });
    }

    /**
     * initialize hard mode
     */
    private void initHardMode() {
        hardModePreference.setChecked(TestModeConfig.getInstance().isHardMode());
        hardModePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Preference.performClick runs the preference's own onClick, which flips a switch,
                // before it calls this listener, so isChecked already holds the new value.
                TestModeConfig.getInstance().setHardMode(hardModePreference.isChecked());
                return true;
            }
        });

    }

    /**
     * initialize question type
     */
    private void initQuestionType() {
        questionTypePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Cancels a dialog still showing from an earlier tap, so only one type picker is
                // open at a time.
                if (questionTypeDialog!=null && questionTypeDialog.isShowing()){
                    questionTypeDialog.cancel();
                }
                AlertDialog.Builder dialogBuilder = UiHelper.createDialogBuilder(getActivity());
                final String[] names = QuestionType.getNames(getActivity());
                List<QuestionType> selectedTypes = QuestionTypeConfig.getInstance().getSelectedTypes();
                // flags is a new array on each tap, built from the saved selection, so cancelling
                // discards the toggles and the next dialog starts from the config again.
                final boolean[] flags = QuestionType.getCheckedFlags(selectedTypes);
                dialogBuilder.setTitle(getString(R.string.tests_setting_title_content, names.length, selectedTypes.size()));
                dialogBuilder.setMultiChoiceItems(names, flags, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Recorded in flags so the OK handler can read every choice once the
                        // dialog closes.
                        flags[which] = isChecked;
                        int count = 0;
                        for (boolean checked : flags) {
                            if (checked) {
                                count++;
                            }
                        }
                        // The title is recounted on every toggle. For example, 6 names with 3
                        // checked gives the arguments 6 and 3. questionTypeDialog is already set by then
                        // because show() returns before any tap.
                        questionTypeDialog.setTitle(getString(R.string.tests_setting_title_content, names.length, count));
                    }
                });
                dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<QuestionType> types = new ArrayList<QuestionType>();
                        List<QuestionType> allTypes = QuestionType.getAllTypes();
                        // Indices in flags are matched to getAllTypes by position, so names, flags
                        // and the type list must share one order; null entries are skipped, and
                        // checking nothing saves an empty list.
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                QuestionType type = allTypes.get(i);
                                if (type != null) {
                                    types.add(type);
                                }
                            }
                        }
                        QuestionTypeConfig.getInstance().setSelectedTypes(types);
                        // The summary is recomputed from the config that was just saved.
                        updateQuestionTypes();
                    }
                });
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                questionTypeDialog = dialogBuilder.show();
                return true;
            }
        });
        // Sets the summary once at start, before any dialog has been opened.
        updateQuestionTypes();
    }

    /**
     * initialize generate mission
     */
    private void initGenerateMission() {
        missionRegeneratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder dialogBuilder = UiHelper.createDialogBuilder(getActivity());
                dialogBuilder.setTitle(R.string.test_settings_mission_title_setting_change);
                dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the same maker activity that the schedule list uses for adding,
                        // but in update mode and only after this confirm dialog.
                        startMissionMaker(ScheduleMakerFragment.MODE_UPDATE_TASK);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
                return true;
            }
        });
    }

    private void updatePreference() {
        // Returns early once the host activity is gone, because this method also runs as the
        // loadMissions callback after a result and may arrive late.
        if (isActivityDestroyed()) {
            return;
        }
        // Reads the current user's schedule from the user database and turns it into a start time
        // and an end time.
        Schedule schedule = MissionManager.getSchedule(MissionManager.createQuery(true,
                RealmProvider.getUserDb(true).realm, AccountManager.getInstance().getUserId()));
        ScheduleRange scheduleRange = new ScheduleRange(schedule);
        long startTime = scheduleRange.getStartTime();
        long endTime = scheduleRange.getEndTime();
        // Both times must be positive; for example, a start of 0 counts as no dated schedule, and
        // the summary becomes empty.
        if (startTime > 0 && endTime > 0) {
            String startStr = DateFormats.MISSION_DATE_FORMAT.format(new Date(startTime));
            String endStr = DateFormats.MISSION_DATE_FORMAT.format(new Date(endTime));
            missionRegeneratePreference.setSummary(StringUtils.format("%s - %s", startStr, endStr));
        } else {
            missionRegeneratePreference.setSummary("");
        }
        // The schedule manager entry shows the same date range text as the regenerate entry.
        scheduleManagerPreference.setSummary(missionRegeneratePreference.getSummary());
    }

    private void startMissionMaker(int missionMode) {
        // Takes the DB type from the host intent, as initSchedule does, and passes this fragment
        // so the result returns here.
        MissionScheduleMakerActivity.startForResult(getActivity(), this, missionMode,
                getActivity().getIntent().getStringExtra("key_user_db_type"), SCHEDULE_REQUEST_CODE);
    }

    /**
     * update question type
     */
    private void updateQuestionTypes() {
        String[] names = QuestionType.getNames(getActivity());
        List<QuestionType> selectedTypes = QuestionTypeConfig.getInstance().getSelectedTypes();
        // The summary receives the total number of type names and the saved selection size, for
        // example 6 and 2.
        questionTypePreference.setSummary(getString(R.string.test_settings_question_type_summary, names.length, selectedTypes.size()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless the result is RESULT_OK for the shared request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCHEDULE_REQUEST_CODE:
                    needRefresh = true;
                    // The schedule in use may be new from the manager: its dates are known once it is here.
                    TestSchedule inUse = DataCache.loadLocal(RealmProvider.getCacheDb(true).realm);
                    // A null id is passed when no cached schedule exists; updatePreference runs as
                    // the callback once the missions are loaded.
                    CloudCallManager.getInstance().loadMissions(inUse == null ? null : inUse.getObjectId(), this::updatePreference);
                    break;
            }

        }
    }
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Returns the realm from the provider for the given DB type and user id, passing the same true
     * flag that the other lookups in this class pass.
     */
    private static Realm getUserDB(String userId, String dbType){
        return RealmProvider.getUserRealm(true, dbType, userId).realm;
    }
}
