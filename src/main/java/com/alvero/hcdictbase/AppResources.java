package com.alvero.hcdictbase;

/**
 * The library's resource names under their kinds, mapped onto R (only the names the built files
 * use).
 */
public final class AppResources {
    public static final class IdRes {
        public static final int rootView = R.id.rootView;
        public static final int toolbar = R.id.toolbar;
        public static final int tabs = R.id.tabs;
        public static final int viewPager = R.id.viewPager;
        public static final int uploadLocalDataDescription = R.id.uploadLocalDataDescription;
        public static final int uploadLocalData = R.id.uploadLocalData;
        public static final int uploadOnlineDataDescription = R.id.uploadOnlineDataDescription;
        public static final int uploadOnlineData = R.id.uploadOnlineData;
        public static final int progressBar = R.id.progressBar;
    }
    public static final class LayoutRes {
        public static final int activity_user_data_backup = R.layout.activity_user_data_backup;
        public static final int activity_cloud_upload = R.layout.activity_cloud_upload;
    }
    public static final class StringRes {
        public static final int setting_user_backup_data_title = R.string.setting_user_backup_data_title;
        public static final int user_backup_page_online_backup_title = R.string.user_backup_page_online_backup_title;
        public static final int user_backup_page_local_backup_title = R.string.user_backup_page_local_backup_title;
        public static final int upload_fav_dialog_title = R.string.upload_fav_dialog_title;
        public static final int upload_fav_local_description = R.string.upload_fav_local_description;
        public static final int upload_fav_local_btn = R.string.upload_fav_local_btn;
        public static final int upload_fav_local_db_sync_success_toast = R.string.upload_fav_local_db_sync_success_toast;
        public static final int upload_fav_local_db_snyc_fail_toast = R.string.upload_fav_local_db_snyc_fail_toast;
        public static final int upload_fav_online_description = R.string.upload_fav_online_description;
        public static final int upload_fav_online_btn = R.string.upload_fav_online_btn;
        public static final int upload_fav_online_sync_success_toast = R.string.upload_fav_online_sync_success_toast;
        public static final int upload_fav_online_snyc_fail_toast = R.string.upload_fav_online_snyc_fail_toast;
        public static final int upload_test_schedule_dialog_title = R.string.upload_test_schedule_dialog_title;
        public static final int upload_test_schedule_local_description = R.string.upload_test_schedule_local_description;
        public static final int upload_test_schedule_local_btn = R.string.upload_test_schedule_local_btn;
        public static final int upload_test_schedule_data_sync_success_toast = R.string.upload_test_schedule_data_sync_success_toast;
        public static final int upload_test_schedule_data_snyc_fail_toast = R.string.upload_test_schedule_data_snyc_fail_toast;
    }
    public static final class DrawableRes {}
    public static final class AnimRes {}
    public static final class anim {}
    public static final class ColorRes {}
    public static final class DimenRes {}
    public static final class MenuRes {}
}
