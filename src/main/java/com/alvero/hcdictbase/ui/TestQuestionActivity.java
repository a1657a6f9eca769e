/*
 * Runs a question-by-question test on the current mission of the user's schedule, then hands off
 * to the conclusion screen at the end. onCreate reads the schedule type and database type from the
 * intent and finds the current mission id. If that mission is missing or not ready it finishes at
 * once; otherwise it themes the screen and asks TestQuestionView to load the questions. The view
 * reports back through ViewChangeListener, and the static post methods reach this activity through
 * EventBus while it is started; both paths end in updateButtons. onReachEnd forwards the same two
 * extras to TestQuestionConclusionActivity.
 */
package com.alvero.hcdictbase.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.hcdictbase.widget.TestQuestionView;
import com.alvero.mojidict.exercise.MissionChecks;
import com.alvero.mojidict.exercise.MissionFinder;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestQuestionActivity extends BaseActivity
		implements View.OnClickListener, TestQuestionView.ViewChangeListener {

	/**
	 * Read from the "schedule_type" extra. 0 picks the regular title; any other value picks the
	 * temporary title, and 1 is the case onDestroy may discard.
	 */
	private int scheduleType = 0;
	private View rootView;
	private MojiToolbar toolbar;
	private TextView titleView;
	private TestQuestionView questionView;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton tipButton;
	private View bottomBar;
	private ProgressBar progressBar;
	private String userDbType;
	/**
	 * Set only in onReachEnd, so onDestroy can tell a test that reached its end from one left
	 * midway.
	 */
	private boolean finished = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UiHelper.getInstance().register("test_page_theme", new PageThemeKey(), PageThemeKey.class);
		setContentView(AppResources.LayoutRes.activity_test_question);
		rootView = findViewById(AppResources.IdRes.rootView);
		rootView.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getBackgroundDrawable());
		bottomBar = findViewById(AppResources.IdRes.bottomBar);
		bottomBar.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getBackgroundDrawable());

		Intent intent = getIntent();
		if (intent != null) {
			scheduleType = intent.getIntExtra("schedule_type", 0);
			userDbType = intent.getStringExtra("key_user_db_type");
		}
		// TestQuestionConclusionActivity builds the same query, so both screens resolve the same
		// current mission id.
		MissionQuery query = MissionManager.createQuery(
				true,
				RealmProvider.getUserDb(true).realm,
				AccountManager.getInstance().getUserId());
		String key = (new ScheduleRange(MissionManager.getSchedule(query))).getCurrentMissionId();
		// Exits before any view is bound, so the view fields stay null; the overridden finish()
		// still reports RESULT_OK.
		if (MissionFinder.findMission(query, key) == null || !MissionChecks.isMissionReady(query, key)) {
			finish();
			return;
		}

		progressBar = findViewById(AppResources.IdRes.progressBar);

		initToolbar();
		initButtons();

		questionView = findViewById(AppResources.IdRes.question_content_frame);
		questionView.setViewChangeListener(this);
		questionView.setScheduleType(scheduleType);
		questionView.setUserDBType(userDbType);
		// The bar stays visible until the load callback hides it; that runnable is the only place
		// it is hidden.
		progressBar.setVisibility(View.VISIBLE);
		questionView.loadQuestions(key, new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
			}
		});

	}

	private void initToolbar() {
		toolbar = findViewById(AppResources.IdRes.toolbar);
		setupToolbar(toolbar);
		// A non-zero type, e.g. 1, selects the temporary-test title.
		toolbar.setToolbarTitle(getString(scheduleType == 0 ?
				AppResources.StringRes.test_question_title :
				AppResources.StringRes.test_question_temp_title));
		titleView = findViewById(AppResources.IdRes.title_content);
		titleView.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getTitleTextColor());

	}

	private void initButtons() {
		previousButton = findViewById(AppResources.IdRes.previous);
		nextButton = findViewById(AppResources.IdRes.after);
		tipButton = findViewById(AppResources.IdRes.tip);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		tipButton.setOnClickListener(this);
		previousButton.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getButtonBackground());
		nextButton.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getButtonBackground());
		tipButton.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getButtonBackground());
	}

	// Posts an event that refreshes the title and the navigation buttons.
	public static void postUpdateButtons() {
		EventBus.getDefault().post(new ActionEvent("update_buttons"));
	}

	/**
	 * The title shows a one-based position over the view's max index: curIndex 2 and maxIndex 10
	 * give "3/10". Each button's enabled state comes from the view's own checks.
	 */
	private void updateButtons() {
		titleView.setText(StringUtils.format("%d/%d",
				questionView.getCurIndex() + 1,
				questionView.getMaxIndex()));
		previousButton.setEnabled(questionView.canShowPrevious());
		nextButton.setEnabled(questionView.canShowNext());
		tipButton.setEnabled(questionView.canShowTip());
	}

	// Posts an event that refreshes the buttons and moves on to the next question.
	public static void postUpdateButtonsAndShowNext() {
		EventBus.getDefault().post(new ActionEvent("update_buttons_and_show_next"));
	}

	@Override
	public void onClick(View v) {
		// Previous and next don't refresh the buttons here, because onSwitchEnd does that once the
		// switch ends. A tip causes no switch, so that branch refreshes directly.
		if (AppResources.IdRes.previous == v.getId()) {
			questionView.showPrevious();
		} else if (AppResources.IdRes.after == v.getId()) {
			questionView.showNext();
		} else if (AppResources.IdRes.tip == v.getId()) {
			questionView.showTip();
			updateButtons();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration spans onStart to onStop, so events posted while the activity is stopped are
		// not delivered to it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ActionEvent event) {
		if ("update_buttons".equals(event.action)) {
			updateButtons();
		} else if ("update_buttons_and_show_next".equals(event.action)) {
			updateButtons();
			if (questionView != null) {
				questionView.showNext();
			}
		}
	}

	@Override
	public void onSwitchStart(TestQuestionView view, int index) {
	}

	@Override
	public void onSwitchEnd(TestQuestionView view, int lastIndex, int index) {
		updateButtons();
	}

	/**
	 * The test is marked finished before finish() so that onDestroy keeps the temporary schedule.
	 * The type and database type are then passed on to the conclusion screen.
	 */
	@Override
	public void onReachEnd(TestQuestionView view) {
		finished = true;
		Intent intent = new Intent(this, TestQuestionConclusionActivity.class);
		intent.putExtra("schedule_type", scheduleType);
		intent.putExtra("key_user_db_type", userDbType);
		startActivity(intent);
		finish();
	}

	/**
	 * Starts this screen from a fragment, so the result returns to that fragment's
	 * onActivityResult with the given request code.
	 */
	public static void startForResult(Fragment fragment,
									  Context context,
									  String dbType,
									  int type,
									  int requestCode) {
		Intent intent = new Intent(context, TestQuestionActivity.class);
		intent.putExtra("schedule_type", type);
		intent.putExtra("key_user_db_type", dbType);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		// Every exit through finish() reports RESULT_OK to the caller of startForResult, including
		// the early one in onCreate and the one in onReachEnd.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A temporary test left before its end is dropped; one recreated (a rotation) goes on.
		if (!finished && scheduleType == 1 && isFinishing()) {
			MissionManager.getInstance().discardTempSchedule();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 100 advances to the next question; a null
		// questionView is skipped.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (questionView != null) {
				questionView.showNext();
			}
		}
	}

	/**
	 * Carries one of the two action strings sent by the static post methods; onMessageEvent
	 * ignores any other.
	 */
	public static class ActionEvent {
		public final String action;

		public ActionEvent(String action) { this.action = action; }
	}

    @Override
    public String getPageName() {
        return "TestQuestionActivity";
    }
}
