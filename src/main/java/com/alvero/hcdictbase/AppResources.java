package com.alvero.hcdictbase;

/**
 * The library's resource names under their kinds, mapped onto R (only the names the built files
 * use).
 */
public final class AppResources {
    public static final class IdRes {
        public static final int back = R.id.back;
        public static final int confirm = R.id.confirm;
        public static final int datePickerContainer = R.id.datePickerContainer;
        public static final int directoryView = R.id.directoryView;
        public static final int directoryViewTitle = R.id.directoryViewTitle;
        public static final int scheduleCompleteTitle = R.id.scheduleCompleteTitle;
        public static final int scheduleSummary = R.id.scheduleSummary;
        public static final int schedule_title = R.id.schedule_title;
        public static final int settingRootView = R.id.settingRootView;
        public static final int after = R.id.after;
        public static final int bottomBar = R.id.bottomBar;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int choose = R.id.choose;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_title_content = R.id.dialog_title_content;
        public static final int dialog_title_divider = R.id.dialog_title_divider;
        public static final int filter_mode = R.id.filter_mode;
        public static final int finish = R.id.finish;
        public static final int finish_num = R.id.finish_num;
        public static final int limit_time = R.id.limit_time;
        public static final int listView = R.id.listView;
        public static final int mission_center = R.id.mission_center;
        public static final int number_progress_bar_finish = R.id.number_progress_bar_finish;
        public static final int number_progress_bar_limit = R.id.number_progress_bar_limit;
        public static final int previous = R.id.previous;
        public static final int question_content_frame = R.id.question_content_frame;
        public static final int recycleView = R.id.recycleView;
        public static final int setting_mode = R.id.setting_mode;
        public static final int share = R.id.share;
        public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
        public static final int test_count = R.id.test_count;
        public static final int tests_action_delete = R.id.tests_action_delete;
        public static final int tests_action_select_all = R.id.tests_action_select_all;
        public static final int tests_action_test = R.id.tests_action_test;
        public static final int tip = R.id.tip;
        public static final int title = R.id.title;
        public static final int title_content = R.id.title_content;
        public static final int title_content_left = R.id.title_content_left;
        public static final int title_content_right = R.id.title_content_right;
        public static final int title_part_1 = R.id.title_part_1;
        public static final int title_part_2 = R.id.title_part_2;
        public static final int tv_tests_action_select_all = R.id.tv_tests_action_select_all;
        public static final int visible_mode = R.id.visible_mode;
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
        public static final int activity_mission_schedule_maker = R.layout.activity_mission_schedule_maker;
        public static final int fragment_schedule_maker = R.layout.fragment_schedule_maker;
        public static final int layout_datepicker = R.layout.layout_datepicker;
        public static final int layout_file_directory = R.layout.layout_file_directory;
        public static final int activity_mission_center = R.layout.activity_mission_center;
        public static final int activity_test_question = R.layout.activity_test_question;
        public static final int activity_test_question_conclusion = R.layout.activity_test_question_conclusion;
        public static final int fragment_tests_task = R.layout.fragment_tests_task;
        public static final int tests_task_filter_dialog_title = R.layout.tests_task_filter_dialog_title;
        public static final int activity_user_data_backup = R.layout.activity_user_data_backup;
        public static final int activity_cloud_upload = R.layout.activity_cloud_upload;
    }
    public static final class StringRes {
        public static final int schedule_schedule_summary = R.string.schedule_schedule_summary;
        public static final int test_settings_schedule_manager_title = R.string.test_settings_schedule_manager_title;
        public static final int load_fail_toast = R.string.load_fail_toast;
        public static final int load_success_toast = R.string.load_success_toast;
        public static final int mission_center_finish_time_delay = R.string.mission_center_finish_time_delay;
        public static final int mission_center_finish_time_left = R.string.mission_center_finish_time_left;
        public static final int mission_center_load_next_mission_dialog_summary = R.string.mission_center_load_next_mission_dialog_summary;
        public static final int mission_center_load_next_mission_dialog_title = R.string.mission_center_load_next_mission_dialog_title;
        public static final int mission_center_title = R.string.mission_center_title;
        public static final int start_load_toast = R.string.start_load_toast;
        public static final int start_sync_toast = R.string.start_sync_toast;
        public static final int sync_success_toast = R.string.sync_success_toast;
        public static final int testGenerateQuestionCostTime = R.string.testGenerateQuestionCostTime;
        public static final int testQuestionGeneratorFail = R.string.testQuestionGeneratorFail;
        public static final int testQuestionMissionIsEmpty = R.string.testQuestionMissionIsEmpty;
        public static final int test_question_conclusion_100 = R.string.test_question_conclusion_100;
        public static final int test_question_conclusion_50 = R.string.test_question_conclusion_50;
        public static final int test_question_conclusion_70 = R.string.test_question_conclusion_70;
        public static final int test_question_conclusion_90 = R.string.test_question_conclusion_90;
        public static final int test_question_conclusion_95 = R.string.test_question_conclusion_95;
        public static final int test_question_conclusion_pre = R.string.test_question_conclusion_pre;
        public static final int test_question_conclusion_share = R.string.test_question_conclusion_share;
        public static final int test_question_conclusion_sync_fail = R.string.test_question_conclusion_sync_fail;
        public static final int test_question_generate_success = R.string.test_question_generate_success;
        public static final int test_question_temp_title = R.string.test_question_temp_title;
        public static final int test_question_test_continue = R.string.test_question_test_continue;
        public static final int test_question_test_new = R.string.test_question_test_new;
        public static final int test_question_test_title = R.string.test_question_test_title;
        public static final int test_question_title = R.string.test_question_title;
        public static final int test_settings_title = R.string.test_settings_title;
        public static final int tests_action_not_select_all = R.string.tests_action_not_select_all;
        public static final int tests_action_select_all = R.string.tests_action_select_all;
        public static final int tests_filter_title_content = R.string.tests_filter_title_content;
        public static final int tests_title = R.string.tests_title;
        public static final int tests_title_content = R.string.tests_title_content;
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
    public static final class DrawableRes {
        public static final int btn_tests_task_action_test = R.drawable.btn_tests_task_action_test;
        public static final int btn_tests_task_action_test_normal = R.drawable.btn_tests_task_action_test_normal;
        public static final int ic_hc_nav_back_black = R.drawable.ic_hc_nav_back_black;
        public static final int ic_hc_nav_back_white = R.drawable.ic_hc_nav_back_white;
        public static final int ic_visible_mode_hidden = R.drawable.ic_visible_mode_hidden;
        public static final int ic_visible_mode_show = R.drawable.ic_visible_mode_show;
    }
    public static final class AnimRes {
        public static final int slide_in_left = R.anim.slide_in_left;
    }
    public static final class anim {
        public static final int question_scale_in = R.anim.question_scale_in;
        public static final int question_scale_in_no = R.anim.question_scale_in_no;
        public static final int question_scale_out = R.anim.question_scale_out;
        public static final int question_scale_out_no = R.anim.question_scale_out_no;
    }
    public static final class ColorRes {}
    public static final class DimenRes {
        public static final int tests_setting_dialog_number_picker_size = R.dimen.tests_setting_dialog_number_picker_size;
    }
    public static final class MenuRes {}
}
