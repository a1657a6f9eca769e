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
        public static final int back = R.id.back;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int confirm = R.id.confirm;
        public static final int datePickerContainer = R.id.datePickerContainer;
        public static final int directoryView = R.id.directoryView;
        public static final int directoryViewTitle = R.id.directoryViewTitle;
        public static final int recycleView = R.id.recycleView;
        public static final int scheduleCompleteTitle = R.id.scheduleCompleteTitle;
        public static final int scheduleSummary = R.id.scheduleSummary;
        public static final int schedule_title = R.id.schedule_title;
        public static final int settingRootView = R.id.settingRootView;
        public static final int listViewSearch = R.id.listViewSearch;
        public static final int pageIndex = R.id.pageIndex;
        public static final int questionBar = R.id.questionBar;
        public static final int closeActivity = R.id.closeActivity;
        public static final int question_next = R.id.question_next;
        public static final int wordDetailsRecyclerView = R.id.wordDetailsRecyclerView;
        public static final int word_details_toolbar_browse_web = R.id.word_details_toolbar_browse_web;
        public static final int word_details_toolbar_fold_unfold = R.id.word_details_toolbar_fold_unfold;
        public static final int word_details_toolbar_star_unstar = R.id.word_details_toolbar_star_unstar;
        public static final int word_details_toolbar_share = R.id.word_details_toolbar_share;
        public static final int word_details_toolbar_more = R.id.word_details_toolbar_more;
        public static final int close = R.id.close;
        public static final int bottom_normal_bar = R.id.bottom_normal_bar;
        public static final int jaInflectorBtn = R.id.jaInflectorBtn;
        public static final int word_search = R.id.word_search;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int closeViewContainer = R.id.closeViewContainer;
        public static final int recyclerView = R.id.recyclerView;
        public static final int edit_text_clear_button = R.id.edit_text_clear_button;
        public static final int search_bar_layout = R.id.search_bar_layout;
        public static final int search_text_field = R.id.search_text_field;
        public static final int title = R.id.title;
        public static final int fastScroller = R.id.fastScroller;
        public static final int fastscroller_bubble = R.id.fastscroller_bubble;
        public static final int fastscroller_handle = R.id.fastscroller_handle;
    }
    public static final class LayoutRes {
        public static final int activity_user_data_backup = R.layout.activity_user_data_backup;
        public static final int activity_cloud_upload = R.layout.activity_cloud_upload;
        public static final int activity_mission_schedule_maker = R.layout.activity_mission_schedule_maker;
        public static final int fragment_schedule_maker = R.layout.fragment_schedule_maker;
        public static final int layout_datepicker = R.layout.layout_datepicker;
        public static final int layout_file_directory = R.layout.layout_file_directory;
        public static final int activity_word_details = R.layout.activity_word_details;
        public static final int fragment_word_detail = R.layout.fragment_word_detail;
        public static final int fragment_list_search = R.layout.fragment_list_search;
        public static final int activity_ja_inflector = R.layout.activity_ja_inflector;
        public static final int recycler_view_fast_scroller__fast_scroller = R.layout.recycler_view_fast_scroller__fast_scroller;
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
        public static final int schedule_schedule_summary = R.string.schedule_schedule_summary;
        public static final int test_settings_schedule_manager_title = R.string.test_settings_schedule_manager_title;
        public static final int ja_inflector_guide = R.string.ja_inflector_guide;
        public static final int ja_inflector_title = R.string.ja_inflector_title;
    }
    public static final class DrawableRes {
        public static final int ic_action_star = R.drawable.ic_action_star;
        public static final int ic_action_unstar = R.drawable.ic_action_unstar;
        public static final int ic_arrow_white_back = R.drawable.ic_arrow_white_back;
    }
    public static final class AnimRes {
        public static final int slide_in_to_right = R.anim.slide_in_to_right;
        public static final int slide_out_to_right = R.anim.slide_out_to_right;
    }
    public static final class anim {}
    public static final class ColorRes {
        public static final int fav_guide_fulling_color = R.color.fav_guide_fulling_color;
    }
    public static final class DimenRes {
        public static final int dragdismiss_dragDownDismissDistance = R.dimen.dragdismiss_dragDownDismissDistance;
    }
    public static final class MenuRes {
        public static final int word_detail_menu = R.menu.word_detail_menu;
    }
}
