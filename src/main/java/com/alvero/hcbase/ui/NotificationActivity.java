/*
 * Hosts a NotificationFragment built from the launching intent, and shows a progress bar that
 * other code toggles through EventBus. Callers use the static postShowProgress and
 * postHideProgress methods. The activity receives these only while it is registered, between
 * onStart and onStop.
 */
package com.alvero.hcbase.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.fragment.NotificationFragment;
import com.alvero.hcbase.widget.MojiToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationActivity extends BaseActivity {

    private MojiToolbar toolbar;
    private ProgressBar progressBar;
    private NotificationFragment fragment;

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar background follows the theme that UiHelper currently holds.
        toolbar.setBackground(UiHelper.getInstance().getCurrentTheme().getBackground());

        progressBar = findViewById(R.id.progressBar);
        setupToolbar(toolbar);
        toolbar.setToolbarTitle(getString(R.string.notification_title));

        // The fragment is built from the launching intent; a recreated screen keeps the one restored.
        if (savedInstanceState != null) {
            fragment = (NotificationFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
            return;
        }
        fragment = NotificationFragment.newInstance(getIntent());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContent, fragment)
                .commitAllowingStateLoss();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress () {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        // Registered only between onStart and onStop, so progress events posted while the activity
        // is stopped are not received. It registers before super.onStart(), which gives the
        // fragment onActivityCreated, where the first load posts its progress.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs this on the UI thread whatever thread posted the event, so the
     * progress bar is safe to touch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events are matched by their type string, and any other type is ignored.
        if (MessageEvent.SHOW_PROGRESS.equals(event.type)) {
            showProgress();
        } else if (MessageEvent.HIDE_PROGRESS.equals(event.type)) {
            hideProgress();
        }
    }

    /**
     * The type constants are package-private, so code outside this package posts through
     * postShowProgress and postHideProgress.
     */
    public static class MessageEvent {
        public final String type;
        static final String SHOW_PROGRESS = "show_progress";
        static final String HIDE_PROGRESS = "hidden_progress";
        public MessageEvent(String type) {
            this.type = type;
        }
        public static MessageEvent create(String type) {
            return new MessageEvent(type);
        }
    }

    /**
     * This goes to the default bus. If no NotificationActivity is registered at that moment, the
     * progress bar does not change.
     */
    public static void postShowProgress () {
        EventBus.getDefault().post(MessageEvent.create(MessageEvent.SHOW_PROGRESS));
    }

    public static void postHideProgress () {
        EventBus.getDefault().post(MessageEvent.create(MessageEvent.HIDE_PROGRESS));
    }

    @Override
    public String getPageName() {
        return "NotificationActivity";
    }
}
