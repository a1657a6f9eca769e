/*
 * Shows an upload screen whose content is chosen by an integer extra. A value of 1 sets up
 * favorites uploads with a local and an online section, 2 sets up a test-schedule upload using
 * only the local section, and any other value closes the activity. onCreate binds and themes the
 * views and hides all four section views. The chosen setup method then reveals only the sections
 * that ModeManager allows and wires each button to an uploader. Every uploader listener shares one
 * progress bar through a running-upload counter, disables its button when it starts, and
 * re-enables it only after a failure.
 */
package com.alvero.hcdictbase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.cloud.ModeManager;
import com.alvero.hcdictbase.cloud.upload.LocalDataUploader;
import com.alvero.hcdictbase.cloud.upload.OnlineDataUploader;
import com.alvero.hcdictbase.cloud.upload.TestScheduleUploader;
import com.alvero.hcdictbase.theme.CloudUploadTheme;

public class CloudUploadActivity extends BaseActivity {

    /*****************************************************************************************************
     * 页面View及资源
     ****************************************************************************************************/
    private static final String UPLOAD_TYPE                                     = "com.alvero.hcdictbase.UPLOAD_TYPE";
    private MojiToolbar         toolbar;
    private TextView            localDescription;
    private TextView            onlineDescription;
    private TextView            localButton;
    private TextView            onlineButton;
    private View                rootView;

    /*****************************************************************************************************
     * 任务执行请求
     ****************************************************************************************************/
    private LocalDataUploader   localSync;
    private OnlineDataUploader  onlineSync;
    private TestScheduleUploader testScheduleSync;
    /**
     * Created in onCreate and handed to the local and test-schedule uploaders; the online uploader
     * is built without it.
     */
    private Handler             handler;
    /**
     * Stays 0 when the extra is missing, which sends onCreate to the default branch and closes the
     * screen.
     */
    private int                 uploadType = 0;
    private ProgressBar         progressBar;
    /** Uploads started and not yet finished; the shared progress bar shows while any runs. */
    private int                 runningUploads = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_cloud_upload);
        // The theme is registered under cloud_upload_theme before any getTheme call below looks up
        // that key.
        UiHelper.getInstance().register("cloud_upload_theme", new CloudUploadTheme(), CloudUploadTheme.class);

        /*****************************************************************************************************
         * 获取入参
         ****************************************************************************************************/
        Intent intent = getIntent();
        // getIntExtra falls back to 0 when the extra is absent.
        if (intent != null) {
            uploadType = intent.getIntExtra(UPLOAD_TYPE, 0);
        }

        /*****************************************************************************************************
         * 其他资源声明
         ****************************************************************************************************/
        handler = new Handler();
        localSync = new LocalDataUploader(handler);
        onlineSync = new OnlineDataUploader();
        testScheduleSync = new TestScheduleUploader(handler);

        /*****************************************************************************************************
         * 绑定控件变量
         ****************************************************************************************************/
        toolbar = findViewById(AppResources.IdRes.toolbar);
        setupToolbar(toolbar);
        toolbar.setBackground(UiHelper.getInstance().getTheme("cloud_upload_theme", CloudUploadTheme.class).getBackground());

        rootView = findViewById(AppResources.IdRes.rootView);
        rootView.setBackground(UiHelper.getInstance().getTheme("cloud_upload_theme", CloudUploadTheme.class).getBackground());

        localDescription = findViewById(AppResources.IdRes.uploadLocalDataDescription);
        localButton = findViewById(AppResources.IdRes.uploadLocalData);
        onlineDescription = findViewById(AppResources.IdRes.uploadOnlineDataDescription);
        onlineButton = findViewById(AppResources.IdRes.uploadOnlineData);
        onlineDescription.setTextColor(UiHelper.getInstance().getTheme("cloud_upload_theme", CloudUploadTheme.class).getTextColor());
        localDescription.setTextColor(UiHelper.getInstance().getTheme("cloud_upload_theme", CloudUploadTheme.class).getTextColor());
        progressBar = findViewById(AppResources.IdRes.progressBar);

        // All four section views start hidden, so only those a setup method turns on appear, and a
        // screen that finishes shows none.
        localButton.setVisibility(View.GONE);
        localDescription.setVisibility(View.GONE);
        onlineDescription.setVisibility(View.GONE);
        onlineButton.setVisibility(View.GONE);

        // For example, start(context, 2) leads to setupTestScheduleUpload, while 0 or 3 closes the
        // screen at once.
        switch (uploadType) {
            case 1:
                setupFavoriteUpload();
                break;
            case 2:
                setupTestScheduleUpload();
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * Both buttons share one progress bar, so overlapping local and online uploads show a single
     * indicator, hidden when the last of them finishes.
     */
    private void showProgress() {
        runningUploads++;
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Worked case: a local upload starts (count 1), then an online one (2); the local one finishes
     * (1, bar stays), then the online one (0, bar hidden). The <= test also hides the bar if the
     * count ever falls below zero.
     */
    private void hideProgress() {
        if (--runningUploads <= 0) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /*****************************************************************************************************
     * 收藏夹备份设置
     ****************************************************************************************************/
    private void setupFavoriteUpload() {
        /*****************************************************************************************************
         * toolbar
         ****************************************************************************************************/
        toolbar.setToolbarTitle(getString(AppResources.StringRes.upload_fav_dialog_title));

        /*****************************************************************************************************
         * 本地数据同步设置
         ****************************************************************************************************/
        if (ModeManager.getInstance().isLocalDataUploadable()) {
            // The local section is shown and wired only when ModeManager reports local data as
            // uploadable; otherwise it stays hidden and its button gets no listener.
            localDescription.setVisibility(View.VISIBLE);
            localButton.setVisibility(View.VISIBLE);
            localDescription.setText(AppResources.StringRes.upload_fav_local_description);
            localDescription.setTextColor(UiHelper.getInstance().getTheme("cloud_upload_theme", CloudUploadTheme.class).getTextColor());
            localButton.setText(AppResources.StringRes.upload_fav_local_btn);
            localButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click starts a new upload, and onStart disables the button so it cannot
                    // be pressed again while that upload runs.
                    localSync.upload(new LocalDataUploader.LocalDataUploadListener() {
                        @Override
                        public void onStart() {
                            showProgress();
                            localButton.setEnabled(false);
                        }

                        @Override
                        public void onFinish(boolean success) {
                            // The callback can arrive after the activity is destroyed; returning
                            // early skips the toast and every view change on that screen.
                            if (isDestroyed()) {
                                return;
                            }
                            // After success the button stays disabled, so the same upload is not
                            // repeated from this screen; only a failure re-enables it for a retry.
                            if (success) {
                                Toast.makeText(CloudUploadActivity.this, AppResources.StringRes.upload_fav_local_db_sync_success_toast, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CloudUploadActivity.this, AppResources.StringRes.upload_fav_local_db_snyc_fail_toast, Toast.LENGTH_SHORT).show();
                                localButton.setEnabled(true);
                            }
                            hideProgress();
                        }
                    });
                }
            });
        }

        /*****************************************************************************************************
         * 在线数据同步设置
         ****************************************************************************************************/
        if (ModeManager.getInstance().checkOnlineSync(true, new ModeManager.SyncStatusListener() {
            // Receives a new sync status from ModeManager and toggles the online section the same
            // way the immediate result below does.
            @Override
            public void onStatusChanged(boolean canSync) {
                if (canSync) {
                    onlineDescription.setVisibility(View.VISIBLE);
                    onlineButton.setVisibility(View.VISIBLE);
                } else {
                    onlineDescription.setVisibility(View.GONE);
                    onlineButton.setVisibility(View.GONE);
                }
            }
        })) {
            // The boolean result gives the status at setup time; any status reported later through
            // the listener above overrides it.
            onlineDescription.setVisibility(View.VISIBLE);
            onlineButton.setVisibility(View.VISIBLE);
        } else {
            onlineDescription.setVisibility(View.GONE);
            onlineButton.setVisibility(View.GONE);
        }
        // Text and click handler are set whatever the current status is, so the section is ready
        // if the listener shows it later.
        onlineDescription.setText(AppResources.StringRes.upload_fav_online_description);
        onlineDescription.setTextColor(UiHelper.getInstance().getTheme("cloud_upload_theme", CloudUploadTheme.class).getTextColor());
        onlineButton.setText(AppResources.StringRes.upload_fav_online_btn);
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the local flow: progress is shown and the button disabled on start, a
                // toast follows on finish, and the button is re-enabled only on failure.
                onlineSync.upload(new OnlineDataUploader.OnlineDataUploadListener() {
                    @Override
                    public void onStart() {
                        showProgress();
                        onlineButton.setEnabled(false);
                    }

                    @Override
                    public void onFinish(boolean success) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (success) {
                            Toast.makeText(CloudUploadActivity.this, AppResources.StringRes.upload_fav_online_sync_success_toast, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CloudUploadActivity.this, AppResources.StringRes.upload_fav_online_snyc_fail_toast, Toast.LENGTH_SHORT).show();
                            onlineButton.setEnabled(true);
                        }
                        hideProgress();

                    }
                });
            }
        });
    }

    /*****************************************************************************************************
     * 测试计划备份设置
     ****************************************************************************************************/
    private void setupTestScheduleUpload() {
        /*****************************************************************************************************
         * toolbar
         ****************************************************************************************************/
        toolbar.setToolbarTitle(getString(AppResources.StringRes.upload_test_schedule_dialog_title));

        /*****************************************************************************************************
         * 本地数据同步设置
         ****************************************************************************************************/
        if (ModeManager.getInstance().isTestScheduleUploadable()) {
            // Only the local section is used for test schedules; the online views stay hidden from
            // onCreate.
            localDescription.setVisibility(View.VISIBLE);
            localButton.setVisibility(View.VISIBLE);
            localDescription.setText(AppResources.StringRes.upload_test_schedule_local_description);
            localDescription.setTextColor(UiHelper.getInstance().getTheme("cloud_upload_theme", CloudUploadTheme.class).getTextColor());
            localButton.setText(AppResources.StringRes.upload_test_schedule_local_btn);
            localButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the favorites local upload, but through the test-schedule
                    // uploader and with its own toast strings.
                    testScheduleSync.upload(new TestScheduleUploader.TestScheduleUploadListener() {
                        @Override
                        public void onStart() {
                            showProgress();
                            localButton.setEnabled(false);
                        }

                        @Override
                        public void onFinish(boolean success) {
                            if (isDestroyed()) {
                                return;
                            }
                            if (success) {
                                Toast.makeText(CloudUploadActivity.this, AppResources.StringRes.upload_test_schedule_data_sync_success_toast, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CloudUploadActivity.this, AppResources.StringRes.upload_test_schedule_data_snyc_fail_toast, Toast.LENGTH_SHORT).show();
                                localButton.setEnabled(true);
                            }
                            hideProgress();
                        }
                    });
                }
            });
        } else {
            // With nothing uploadable, no section would be visible, so the screen closes instead.
            finish();
        }
    }

    /**
     * @param context    Context
     * @param uploadType int
     */
    public static void start(Context context, int uploadType) {
        // uploadType 1 shows favorites and 2 the test schedule; any other value makes onCreate
        // close the screen.
        Intent intent = new Intent(context, CloudUploadActivity.class);
        intent.putExtra(CloudUploadActivity.UPLOAD_TYPE, uploadType);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "CloudUploadActivity";
    }
}
