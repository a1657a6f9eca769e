/*
 * Runs a question session for the schedule's current mission. onCreate rebuilds the query, checks
 * that the current mission exists and is ready, and otherwise closes at once; if the checks pass,
 * it loads the questions into a TestQuestionView behind a spinner. Previous, next and tip buttons
 * drive the view, and the title and button states are refreshed by the view's switch callback and
 * by EventBus action events posted through the static helpers. At the end the conclusion screen is
 * started with the same extras, and type 1 schedules are discarded on destroy if the end was never
 * reached.
 */
package com.alvero.mojitest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcdictbase.ui.TestQuestionActivity.ActionEvent;
import com.alvero.hcdictbase.widget.TestQuestionView;
import com.alvero.mojidict.exercise.MissionChecks;
import com.alvero.mojidict.exercise.MissionFinder;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestQuestionActivity extends BaseActivity implements View.OnClickListener, TestQuestionView.ViewChangeListener {

    private TestQuestionView questionView;

    private ProgressBar loadingBar;

    private ImageButton previousButton;

    private ImageButton afterButton;

    private ImageButton tipButton;

    /**
     * May stay null when the extra is missing; it is passed unchanged to the query, the question
     * view and the conclusion screen.
     */
    private String userDbType;

    /**
     * 0 selects the regular title and any other value the temporary one; only 1 makes onDestroy
     * discard the temporary schedule.
     */
    private int scheduleType = 0;

    /**
     * Set only in onReachEnd. It keeps onDestroy from clearing the temporary schedule that
     * TestQuestionConclusionActivity still reads.
     */
    private boolean finished = false;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView titleContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_question);
        Intent intent = getIntent();
        if (intent != null) {
            scheduleType = intent.getIntExtra("schedule_type", 0);
            userDbType = intent.getStringExtra("key_user_db_type");
        }
        // Local only: onCreate needs the query and range just to find and check the current
        // mission id.
        MissionQuery<Schedule.ScheduleParams> missionQuery = MissionManager.createQuery(true, userDbType);
        ScheduleRange scheduleHelper = new ScheduleRange(MissionManager.getSchedule(missionQuery));
        String key = scheduleHelper.getCurrentMissionId();
        // An early exit here leaves every view field unset, and finish still returns RESULT_OK.
        if (MissionFinder.findMission(missionQuery, key) == null || !MissionChecks.isMissionReady(missionQuery, key)) {
            finish();
            return;
        }
        loadingBar = findViewById(R.id.progressBar);
        initToolbar();
        initButtons();
        questionView = findViewById(R.id.question_content_frame);
        questionView.setViewChangeListener(this);
        questionView.setScheduleType(scheduleType);
        questionView.setUserDBType(userDbType);
        loadingBar.setVisibility(View.VISIBLE);
        // The spinner shown just above is hidden by this callback once the questions are loaded.
        questionView.loadQuestions(key, new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        titleView = findViewById(R.id.title);
        titleView.setText(scheduleType == 0 ? R.string.test_question_title : R.string.test_question_temp_title);
        titleContentView = findViewById(R.id.title_content);
    }

    private void initButtons() {
        previousButton = findViewById(R.id.previous);
        afterButton = findViewById(R.id.after);
        tipButton = findViewById(R.id.tip);
        previousButton.setOnClickListener(this);
        afterButton.setOnClickListener(this);
        tipButton.setOnClickListener(this);
    }

    private void updateButtons() {
        // Position is one-based: index 2 with a max index of 10 reads 3/10.
        titleContentView.setText(StringUtils.format("%d/%d", questionView.getCurIndex() + 1, questionView.getMaxIndex()));
        previousButton.setEnabled(questionView.canShowPrevious());
        afterButton.setEnabled(questionView.canShowNext());
        tipButton.setEnabled(questionView.canShowTip());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.previous) {
            // Previous and next refresh the buttons through onSwitchEnd. Showing a tip does not
            // change the index, so the buttons are refreshed directly.
            questionView.showPrevious();
        } else if (id == R.id.after) {
            questionView.showNext();
        } else if (id == R.id.tip) {
            questionView.showTip();
            updateButtons();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        // Delivered on the main thread while registered; actions other than these two are ignored.
        if ("update_buttons".equals(event.action)) {
            updateButtons();
        } else if ("update_buttons_and_show_next".equals(event.action)) {
            updateButtons();
            // questionView stays null if onCreate exited before looking it up, so it is checked
            // here and in onActivityResult.
            if (questionView != null) {
                questionView.showNext();
            }
        }
    }

    @Override
    public void onSwitchStart(TestQuestionView view, int from) {

    }

    /**
     * Every completed switch, from previous, next or an event, refreshes the title and buttons.
     */
    @Override
    public void onSwitchEnd(TestQuestionView view, int from, int to) {
        updateButtons();
    }

    @Override
    public void onReachEnd(TestQuestionView view) {
        finished = true;
        // The same schedule type and user database type let the conclusion screen rebuild the same
        // query and find the same mission.
        Intent intent = new Intent(this, TestQuestionConclusionActivity.class);
        intent.putExtra("schedule_type", scheduleType);
        intent.putExtra("key_user_db_type", userDbType);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Any close through finish returns RESULT_OK, including the early exit in onCreate and the
        // end of the questions.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Covers closing before the end, such as going back or the early exit in onCreate.
        if (!finished && scheduleType == 1) {
            MissionManager.getInstance().discardTempSchedule();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK moves the view on to the next question.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (questionView != null) {
                questionView.showNext();
            }
        }
    }

    @Override
    public String getPageName() {
        return "TestQuestionActivity";
    }

    /**
     * Only an instance registered on the default bus, that is a started one, receives these
     * events.
     */
    public static void postUpdateButtons() {
        EventBus.getDefault().post(new ActionEvent("update_buttons"));
    }

    public static void postUpdateButtonsAndShowNext() {
        EventBus.getDefault().post(new ActionEvent("update_buttons_and_show_next"));
    }

    /**
     * Both start overloads set the same two extras; the result returns to the given activity or
     * fragment under requestCode.
     */
    public static void start(Activity activity, String userDB, int type, int requestCode) {
        Intent intent = new Intent(activity, TestQuestionActivity.class);
        intent.putExtra("schedule_type", type);
        intent.putExtra("key_user_db_type", userDB);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, Context context, String userDB, int type, int requestCode) {
        Intent intent = new Intent(context, TestQuestionActivity.class);
        intent.putExtra("schedule_type", type);
        intent.putExtra("key_user_db_type", userDB);
        fragment.startActivityForResult(intent, requestCode);
    }
}
