/*
 * Shows the test settings screen and keeps its summaries in step with stored config. onViewCreated
 * finds four preferences, wires a click handler to each, then fills the summaries. Hard mode and
 * question types are saved through the TestModeConfig and QuestionTypeConfig singletons. The
 * schedule and mission entries open other activities with a shared request code; a successful
 * result brings the flow back to onActivityResult, which rebuilds the summaries and raises a flag
 * that the host can read. The literal "31" is passed the same way to every schedule call and
 * query.
 */
package com.alvero.mojitest.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.View;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;
import com.alvero.hcbase.utils.DateFormats;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.QuestionTypeConfig;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.TestModeConfig;
import com.alvero.mojidict.exercise.question.QuestionType;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.MissionScheduleMakerActivity;
import com.alvero.mojitest.ui.ScheduleManagerActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestSettingFragment extends PreferenceFragment {

    /**
     * Shared by both launched activities, so onActivityResult handles a schedule manager result
     * and a mission maker result in one branch.
     */
    private static final int SCHEDULE_REQUEST_CODE = 100;

    /**
     * Set in onAttach, which runs before onCreate and onViewCreated, so the listeners and summary
     * code can use it.
     */
    private Context context;
    private Preference questionTypePreference;
    private Preference scheduleManagerPreference;
    private Preference missionRegeneratePreference;
    private SwitchPreference hardModePreference;
    /**
     * Holds the last question type dialog shown, so a new click can cancel it and the checkbox
     * listener can retitle it.
     */
    private AlertDialog questionTypeDialog;
    /**
     * Starts false and becomes true after the first successful schedule result; no shown code sets
     * it back to false.
     */
    private boolean needRefresh = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the preference tree from XML, after which one entry is removed from its group so
        // it never appears on this screen.
        addPreferencesFromResource(R.xml.preference_test_settting);
        ((PreferenceGroup) findPreference("setting_test_mode")).removePreference(findPreference("setting_test_question_anim_enable"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        missionRegeneratePreference = findPreference("regenerate_mission");
        hardModePreference = (SwitchPreference) findPreference("tests_hard_mode");
        questionTypePreference = findPreference("tests_question_types");
        scheduleManagerPreference = findPreference("schedule_manager");

        // The init calls need the fields found above, so the lookups must come first; a missing
        // key would make these calls fail on a null preference.
        initSchedule();
        initHardMode();
        initQuestionType();
        initGenerateMission();
        updatePreference();
    }

    private void initSchedule() {
        scheduleManagerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ScheduleManagerActivity.start(context,
                        TestSettingFragment.this,
                        "31",
                        SCHEDULE_REQUEST_CODE);
                return true;
            }
        });
    }

    private void initHardMode() {
        // The switch starts from the stored value, and on each click the switch's checked state is
        // written back to the config.
        hardModePreference.setChecked(TestModeConfig.getInstance().isHardMode());
        hardModePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TestModeConfig.getInstance().setHardMode(hardModePreference.isChecked());
                return true;
            }
        });
    }

    private void initQuestionType() {
        questionTypePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Any earlier dialog is cancelled first, because the checkbox listener updates
                // whichever dialog questionTypeDialog points to.
                if (questionTypeDialog != null && questionTypeDialog.isShowing()){
                    questionTypeDialog.cancel();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The names, the checked flags and the later index lookup all treat the type list
                // as one ordered list, so position i means the same type in each.
                final String[] items = QuestionType.getNames(context);
                List<QuestionType> questionTypes = QuestionTypeConfig.getInstance().getSelectedTypes();
                final boolean[] flags = QuestionType.getCheckedFlags(questionTypes);
                // With, for example, 6 names and 4 saved types, the title shows 6 and 4; the
                // summary formatting in updateQuestionTypes uses the same two counts.
                builder.setTitle(getString(R.string.tests_setting_title_content,
                        items.length,
                        questionTypes.size()));
                builder.setMultiChoiceItems(items, flags, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {

                        // The flags array is shared with the OK handler, so each toggle is kept in
                        // it; the config itself is only written when OK is pressed, and Cancel
                        // discards the toggles.
                        flags[which] = isChecked;
                        // The count is rebuilt from all the flags on every toggle; unchecking one
                        // of 4 checked boxes gives 3.
                        int selectedCount = 0;
                        for (boolean item : flags) {
                            if (item) {
                                selectedCount++;
                            }
                        }
                        // questionTypeDialog is assigned when the dialog is shown, and checkbox clicks can
                        // only happen after that, so it is never null here.
                        questionTypeDialog.setTitle(getString(R.string.tests_setting_title_content,
                                items.length,
                                selectedCount));
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        List<QuestionType> questionTypes = new ArrayList<>();
                        List<QuestionType> questionTypeList = QuestionType.getAllTypes();
                        // Flag positions are mapped to QuestionType.getAllTypes() by index, so
                        // getTitles and getAll must list the types in the same order and with the
                        // same length.
                        for (int index = 0; index < flags.length; index++) {
                            if (flags[index]) {
                                QuestionType questionType = questionTypeList.get(index);
                                // A null entry from the type list is skipped, so the saved list
                                // can hold fewer types than there are set flags.
                                if (questionType != null) {
                                    questionTypes.add(questionType);
                                }
                            }
                        }

                        QuestionTypeConfig.getInstance().setSelectedTypes(questionTypes);
                        // Refreshes the preference summary so it shows the list that was just
                        // saved.
                        updateQuestionTypes();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                questionTypeDialog = builder.show();
                return true;
            }
        });
        // Fills the summary once at setup, before any dialog is opened.
        updateQuestionTypes();
    }

    private void initGenerateMission() {
        missionRegeneratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.test_settings_mission_title_setting_change);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button passes action 1 and the neutral button passes 2;
                        // Cancel passes nothing and starts no activity.
                        startMissionMaker(1);
                    }
                }).setNeutralButton(R.string.test_settings_mission_title_setting_new, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startMissionMaker(2);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
                return true;
            }
        });
    }

    private void updatePreference() {
        // Reads the current schedule and turns it into a start time, an end time and parameters
        // for both summaries below.
        Schedule schedule = MissionManager.getSchedule(MissionManager.createQuery(true, "31"));
        ScheduleRange progress = new ScheduleRange(schedule);
        long startDate = progress.getStartTime();
        long endDate = progress.getEndTime();
        // A date range is shown only when both times are positive; otherwise the mission summary
        // is cleared to an empty string.
        if (startDate > 0 && endDate > 0) {
            missionRegeneratePreference.setSummary(StringUtils.format("%s - %s",
                    DateFormats.MISSION_DATE_FORMAT.format(new Date(startDate)),
                    DateFormats.MISSION_DATE_FORMAT.format(new Date(endDate))));
        } else {
            missionRegeneratePreference.setSummary("");
        }

        Schedule.ScheduleParams params = progress.getParams();
        // The folder is looked up in the user database chosen by the schedule's folder and source
        // ids; if the lookup returns null, the text "NULL" is shown as the name.
        Folder2 folder = FileManager.getFolder(getUserDB(params.folderId, params.targetSrcId), params.folderId);
        String folderName = "NULL";
        if (folder != null) {
            folderName = folder.getTitle();
        }
        // With no schedule, the schedule manager summary keeps whatever text it already had.
        if (schedule != null) {
            scheduleManagerPreference.setSummary(context.getString(R.string.test_settings_schedule_manager_summary,
                    DateFormats.CREATION_DATE_FORMAT.format(schedule.getCreationDate()), folderName));
        }
    }

    private void startMissionMaker(int action) {
        MissionScheduleMakerActivity.start(context,
                TestSettingFragment.this,
                action,
                "31",
                SCHEDULE_REQUEST_CODE);
    }

    /**
     * Shows the total number of type names and the number of saved types, so it must be called
     * again after every save.
     */
    private void updateQuestionTypes() {
        String[] items = QuestionType.getNames(context);
        List<QuestionType> questionTypes = QuestionTypeConfig.getInstance().getSelectedTypes();
        questionTypePreference.setSummary(getString(
                R.string.test_settings_question_type_summary,
                items.length,
                questionTypes.size()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and other request codes change nothing; only an OK result for
        // SCHEDULE_REQUEST_CODE marks a refresh and rebuilds the summaries.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SCHEDULE_REQUEST_CODE) {
                needRefresh = true;
                updatePreference();
            }
        }
    }

    /**
     * Lets the host learn whether any schedule result was returned while this fragment was shown.
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    private static Realm getUserDB(String folderId, String targetSrcId) {
        // Only the realm field of the provider's result is returned to the caller.
        return RealmProvider.getUserRealm(true, targetSrcId, folderId).realm;
    }

}
