/*
 * Shows the result of a finished test, stores it on the mission and, for regular tests, uploads
 * the score. onCreate resolves the same current mission as the test screen and finishes if that
 * mission is missing or not ready. setupList loads the answers into TestConclusionAdapter, and the
 * adapter's onLoaded callback fills the titles and records the score in a Realm transaction; for
 * schedule type 0 it also starts the cloud upload. onDestroy closes out the schedule: a synced
 * regular test finishes its mission, and a temporary test finishes the temporary schedule. The
 * share button builds its text from the schedule, the mission and the adapter.
 */
package com.alvero.hcdictbase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.zalveno.mojidict.core.utils.RealmUtils;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.util.ShareTextBuilder;
import com.alvero.hcbase.util.ShareUtils;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.util.TimeFormatter;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.adapter.TestConclusionAdapter;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.hcdictbase.utils.ScheduleTextHelper;
import com.alvero.mojidict.exercise.MissionChecks;
import com.alvero.mojidict.exercise.MissionFinder;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.parse.ParseException;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;

public class TestQuestionConclusionActivity extends BaseActivity {

	private int scheduleType = 0;
	private View rootView;
	private TextView titlePart1;
	private TextView titlePart2;
	private ImageView finishButton;
	private View shareButton;
	private RecyclerView listView;
	private TestConclusionAdapter adapter;
	private MissionQuery<Schedule.ScheduleParams> missionQuery;
	private ScheduleRange scheduleRange;
	private Mission mission;
	private String userDbType;
	private ProgressBar progressBar;
	/**
	 * Set only when the upload answers with code 200; onDestroy finishes a regular mission only
	 * when this is true.
	 */
	private boolean synced;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UiHelper.getInstance().register("test_page_theme", new PageThemeKey(), PageThemeKey.class);

		Intent intent = getIntent();
		if (intent != null) {
			scheduleType = intent.getIntExtra("schedule_type", 0);
			userDbType = intent.getStringExtra("key_user_db_type");
		}
		missionQuery = MissionManager.createQuery(
				true,
				RealmProvider.getUserDb(true).realm,
				AccountManager.getInstance().getUserId());
		scheduleRange = new ScheduleRange(MissionManager.getSchedule(missionQuery));
		String key = scheduleRange.getCurrentMissionId();
		mission = MissionFinder.findMission(missionQuery, key);
		// Exits before setContentView, so on this path none of the views or the adapter exist.
		if (mission == null || !MissionChecks.isMissionReady(missionQuery, key)) {
			finish();
			return;
		}

		setContentView(AppResources.LayoutRes.activity_test_question_conclusion);
		rootView = findViewById(AppResources.IdRes.rootView);
		rootView.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getBackgroundDrawable());

		progressBar = findViewById(AppResources.IdRes.progressBar);

		setupList();
	}

	/**
	 * Runs from the adapter's load callback, so the adapter and its score are already available
	 * here.
	 */
	private void setupViews(int score) {
		titlePart1 = findViewById(AppResources.IdRes.title_part_1);
		titlePart2 = findViewById(AppResources.IdRes.title_part_2);
		titlePart1.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getConclusionTextColor());
		titlePart2.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getConclusionTextColor());

		int titleId = scoreTitleRes(score);
		titlePart1.setText(buildScoreText(getString(AppResources.StringRes.test_question_conclusion_pre), score));
		titlePart2.setText(getString(titleId));

		// The stored score is the adapter's float score, while the titles use the int passed in.
		final float thisScore = adapter.getScore();
		// makeATestConclusion and setDone change a Realm object, so they run inside a transaction
		// on the mission's own Realm.
		mission.getRealm().executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				recordConclusion(thisScore, realm);
			}
		});
		finishButton = findViewById(AppResources.IdRes.finish);
		shareButton = findViewById(AppResources.IdRes.share);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareTag = ScheduleTextHelper.getSummary(scheduleRange.getSchedule(), v.getContext());
				// When the schedule has no summary text, nothing is shared.
				if (TextUtils.isEmpty(shareTag)) {
					return;
				}
				int wordsCount = adapter.getItemCount();
				String bestWords = adapter.joinTopWords(4, "、");
				// The mission index is zero-based, so index 0 is shared as lesson "1".
				String lessonToday = String.valueOf(mission.getIndex() + 1);
				int lessonCount = mission.getTestAmount();
				Date startDate = scheduleRange.getStartDate();
				// The duration runs from the schedule's start until now. With no start date, the
				// fallback makes it exactly 60000 ms.
				long timeUsed = System.currentTimeMillis() -
						(startDate != null ? startDate.getTime() : System.currentTimeMillis() - 60000);
				String text = ShareTextBuilder.build(shareTag, getString(AppResources.StringRes.test_question_conclusion_share,
						lessonToday,
						lessonCount,
						TimeFormatter.formatDuration(TestQuestionConclusionActivity.this, timeUsed),
						score,
						bestWords,
						wordsCount));
				ShareUtils.shareText(TestQuestionConclusionActivity.this, text);
			}
		});
	}

	private void recordConclusion(float thisScore, Realm realm) {
		mission.makeATestConclusion(thisScore);
		mission.setDone(true);
	}

	private void setupList() {
		listView = findViewById(AppResources.IdRes.listView);
		listView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new TestConclusionAdapter();
		progressBar.setVisibility(View.VISIBLE);
		adapter.load(userDbType, scheduleType, mission.getIdentity(), new TestConclusionAdapter.OnLoadListener() {
			@Override
			public void onLoaded(int score) {
				progressBar.setVisibility(View.GONE);
				setupViews(score);

				// Only regular tests (type 0) are uploaded here.
				if (scheduleType == 0) {
					CloudCallManager.getInstance().uploadTestScore(mission.getIdentity(), score, 0.0f, new CloudCallback() {
						@Override
						public void onStart() {
							// The callback can arrive after the screen is gone, so it returns
							// instead of showing a toast on a destroyed activity.
							if (isDestroyed()) {
								return;
							}
							showToast(getString(AppResources.StringRes.start_sync_toast));
						}

						@Override
						public void done(Object result, Throwable throwable) {
							// Both done overloads lead into handleResult.
							handleResult((HashMap) result, (ParseException) throwable);
						}

						@Override
						public void done(Object result, ParseException e) {
							handleResult((HashMap) result, e);
						}

						public void handleResult(HashMap data, ParseException e) {
							if (isDestroyed()) {
								return;
							}
							try {
								// An error, a code other than 200 and a missing code all count as
								// failure. A null data map or a null code throws when unboxed, and
								// the catch turns that into the failure toast.
								if (e != null ||
										(Integer) data.get("code") != 200) {
									showSyncFailToast();
								} else {
									synced = true;
									showToast(getString(AppResources.StringRes.sync_success_toast));
								}
							} catch (Exception exception) {
								exception.printStackTrace();
								showSyncFailToast();
							}
						}
					});
				}
			}
		});
		listView.setAdapter(adapter);
	}

	private void showSyncFailToast() {
		Toast.makeText(this, AppResources.StringRes.test_question_conclusion_sync_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Picks a title band from the score: below 50, 50–69, 70–89, 90–94, and 95 and up. For
	 * example, 92 selects test_question_conclusion_95.
	 */
	private static int scoreTitleRes(int score) {
		if (score < 50) {
			return AppResources.StringRes.test_question_conclusion_50;
		} else if (score < 70) {
			return AppResources.StringRes.test_question_conclusion_70;
		} else if (score < 90) {
			return AppResources.StringRes.test_question_conclusion_90;
		} else if (score < 95) {
			return AppResources.StringRes.test_question_conclusion_95;
		}
		return AppResources.StringRes.test_question_conclusion_100;
	}

	private Spannable buildScoreText(String pre, int score) {
		String scoreText = String.valueOf(score);
		String text = StringUtils.format("%s%s%s", pre, scoreText, "%");
		SpannableString result = new SpannableString(text);
		RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
		// Enlarges the number in front of the trailing percent sign.
		int loc = text.length() - scoreText.length() - 1;
		// With a five-character pre and score 87 the text has eight characters, so loc = 8 - 2 - 1
		// = 5 and the span covers "87" at 5 to 7.
		result.setSpan(span, loc, loc + scoreText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return result;
	}

	@Override
	protected void onDestroy() {
		// Only a regular test whose upload succeeded is finished here. Its modification date is
		// stamped and the current mission id is cleared before finishMission.
		if (!RealmUtils.isInvalid(mission) &&
				scheduleType == 0 && synced) {
			mission.getRealm().executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					updateModificationDate(realm);
				}
			});
			scheduleRange.setCurrentMissionId("");
			MissionManager.getInstance().finishMission(mission.getIdentity(), missionQuery.params);
		} else if (scheduleType == 1) {
			Schedule schedule = MissionManager.getSchedule(missionQuery);
			if (schedule != null) {
				MissionManager.getInstance().finishTempSchedule(schedule.getIdentity(),
						missionQuery.params);
			}
		}
		super.onDestroy();
	}

	private void updateModificationDate(Realm realm) {
		mission.setModificationDate(new Date());
	}

    @Override
    public String getPageName() {
        return "TestQuestionConclusionActivity";
    }
}
