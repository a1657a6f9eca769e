/*
 * Shows and records the outcome of a finished test for the schedule's current mission. onCreate
 * rebuilds the query and range and closes early if the mission is missing or not ready. Otherwise
 * TestConclusionAdapter loads the results, and its callback fills the score texts, stores the
 * match rate in the mission inside a Realm transaction and wires the finish and share buttons.
 * onDestroy closes out the run: type 0 stamps the mission, resets the current mission id and
 * finishes the mission, while type 1 finishes the temporary schedule.
 */
package com.alvero.mojitest.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.util.ShareTextBuilder;
import com.alvero.hcbase.util.ShareUtils;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.util.TimeFormatter;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcdictbase.adapter.TestConclusionAdapter;
import com.alvero.mojidict.exercise.MissionChecks;
import com.alvero.mojidict.exercise.MissionFinder;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;

import io.realm.Realm;

import java.util.Date;

public class TestQuestionConclusionActivity extends BaseActivity {

    private TextView titlePart1View;
    private TextView titlePart2View;
    private ImageView finishButton;
    private View shareButton;
    private RecyclerView recyclerView;
    private TestConclusionAdapter adapter;

    private ScheduleRange scheduleHelper;
    private MissionQuery<Schedule.ScheduleParams> missionQuery;
    /**
     * Null when no current mission was found; onDestroy checks it.
     */
    private Mission mission;
    private String userDbType;
    private int scheduleType = 0;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            scheduleType = intent.getIntExtra("schedule_type", 0);
            userDbType = intent.getStringExtra("key_user_db_type");
        }

        missionQuery = MissionManager.createQuery(true, userDbType);
        scheduleHelper = new ScheduleRange(MissionManager.getSchedule(missionQuery));

        String key = scheduleHelper.getCurrentMissionId();
        mission = MissionFinder.findMission(missionQuery, key);
        if (mission == null || !MissionChecks.isMissionReady(missionQuery, key)) {
            finish();
            return;
        }

        // The layout is set only after the checks, so an early exit never inflates it.
        setContentView(R.layout.activity_test_question_conclusion);
        progressBar = findViewById(R.id.progressBar);
        // Must run after progressBar is looked up, because loading shows the bar first.
        initRecyclerView();
    }

    /**
     * Runs once, from the adapter's load callback, so the texts and buttons appear only after
     * results exist.
     */
    private void showConclusion(final int score) {
        titlePart1View = findViewById(R.id.title_part_1);
        titlePart2View = findViewById(R.id.title_part_2);
        final int bottomStringId = conclusionTextResId(score);
        titlePart1View.setText(buildConclusionText(getString(R.string.test_question_conclusion_pre), score));
        titlePart2View.setText(getString(bottomStringId));

        // The stored rate comes from adapter.getScore, a float, separate from the integer score
        // used for the texts.
        final float matchRate = adapter.getScore();
        // The mission is written inside a transaction on its own Realm; saveConclusion does not
        // use the lambda's realm argument.
        mission.getRealm().executeTransaction(realm -> saveConclusion(matchRate, realm));

        finishButton = findViewById(R.id.finish);
        shareButton = findViewById(R.id.share);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a folder with a non-empty title; otherwise the click does nothing.
                Folder2 folder = FileManager.getFolder(
                        RealmProvider.getUserRealm(true, userDbType, scheduleHelper.getFolderId()).realm,
                        scheduleHelper.getFolderId());
                if (folder != null) {
                    String title = folder.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        int itemCount = adapter.getItemCount();
                        // joinTopWords is asked for 4 words joined with "、", and the full item
                        // count goes into the text as well.
                        String items = adapter.joinTopWords(4, "、");

                        // The mission index is shown one-based.
                        int curIndex = mission.getIndex() + 1;
                        int curAmount = mission.getTestAmount();
                        Date scheduleStartAt = scheduleHelper.getStartDate();
                        // Without a start date, the start is taken as 60000 ms before now, so the
                        // shared duration is about one minute.
                        long time = scheduleStartAt != null ? scheduleStartAt.getTime() : System.currentTimeMillis() - 60 * 1000L;
                        long elapsed = System.currentTimeMillis() - time;
                        String shareText = ShareTextBuilder.build(title, getString(R.string.test_question_conclusion_share,
                                curIndex, curAmount, TimeFormatter.formatDuration(TestQuestionConclusionActivity.this, elapsed), score,
                                items, itemCount));
                        ShareUtils.shareText(TestQuestionConclusionActivity.this, shareText);
                    }
                }
            }
        });
    }

    private void saveConclusion(float matchRate, Realm realm) {
        mission.makeATestConclusion(matchRate);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestConclusionAdapter();
        progressBar.setVisibility(View.VISIBLE);
        // Results are loaded for the mission's identity; onLoaded hides the bar and then calls
        // showConclusion.
        adapter.load(userDbType, scheduleType, mission.getIdentity(), new TestConclusionAdapter.OnLoadListener() {
            @Override
            public void onLoaded(int score) {
                progressBar.setVisibility(View.GONE);
                showConclusion(score);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Enlarges only the number: prefix "P" with 85 gives "P85%", length 4, and the span runs from
     * 4 - 2 - 1 = 1 to 3, covering "85" but not "%".
     */
    private Spannable buildConclusionText(String prefix, int percent) {
        String num = String.valueOf(percent);
        String text = StringUtils.format("%s%s%s", prefix, num, "%");
        SpannableString spanStyle = new SpannableString(text);
        spanStyle.setSpan(new RelativeSizeSpan(1.5f), text.length() - num.length() - 1, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStyle;
    }

    @Override
    protected void onDestroy() {
        // The type 0 branch needs a mission. The type 1 branch finishes the temporary schedule,
        // when one exists, whether or not a mission was found.
        if (mission != null && scheduleType == 0) {
            mission.getRealm().executeTransaction(realm -> updateModificationDate(realm));
            scheduleHelper.setCurrentMissionId("");
            MissionManager.getInstance().finishMission(mission.getIdentity(), missionQuery.params);
        } else if (scheduleType == 1) {
            Schedule schedule = MissionManager.getSchedule(missionQuery);
            if (schedule != null) {
                MissionManager.getInstance().finishTempSchedule(schedule.getIdentity(), missionQuery.params);
            }
        }
        super.onDestroy();
    }

    private void updateModificationDate(Realm realm) {
        mission.setModificationDate(new Date());
    }

    /**
     * Score bands: below 50, 50 to 69, 70 to 89, 90 to 94, then 95 and above; a score of 72 picks
     * the _90 text.
     */
    private static int conclusionTextResId(int score) {
        if (score < 50) {
            return R.string.test_question_conclusion_50;
        } else if (score < 70) {
            return R.string.test_question_conclusion_70;
        } else if (score < 90) {
            return R.string.test_question_conclusion_90;
        } else if (score < 95) {
            return R.string.test_question_conclusion_95;
        } else {
            return R.string.test_question_conclusion_100;
        }
    }

    @Override
    public String getPageName() {
        return "TestQuestionConclusionActivity";
    }
}
