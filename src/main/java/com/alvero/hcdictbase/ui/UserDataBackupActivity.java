/*
 * Shows the online and local backup pages in a ViewPager with a tab strip, and refreshes either
 * page on request through EventBus. onCreate themes the screen, builds the two fragments and their
 * titles in matching order, and hands them to BackupPagerAdapter. The static post methods send a
 * RefreshEvent, which onMessageEvent routes to the matching fragment's refreshBackground while the
 * activity is started.
 */
package com.alvero.hcdictbase.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.theme.UserDataBackupTheme;
import com.alvero.hcdictbase.ui.fragment.BackupLocalFragment;
import com.alvero.hcdictbase.ui.fragment.BackupOnlineFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDataBackupActivity extends BaseActivity {
    private View rootView;
    private MojiToolbar toolbar;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private BackupOnlineFragment onlineFragment;
    private BackupLocalFragment localFragment;
    /**
     * Index 0 is the online page and index 1 the local one; pageTitles follows the same order.
     */
    private List<Fragment> pageFragments;
    private List<String> pageTitles;
    private BackupPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_user_data_backup);
        // Registered before the getTheme lookups below that use this key.
        UiHelper.getInstance().register("USER_DATA_BACKUP_THEME", new UserDataBackupTheme(), UserDataBackupTheme.class);
        rootView = findViewById(AppResources.IdRes.rootView);
        rootView.setBackground(UiHelper.getInstance().getTheme("USER_DATA_BACKUP_THEME", UserDataBackupTheme.class).getBackgroundDrawable());

        toolbar = findViewById(AppResources.IdRes.toolbar);
        setupToolbar(toolbar);
        toolbar.setToolbarTitle(getString(AppResources.StringRes.setting_user_backup_data_title));

        tabStrip = findViewById(AppResources.IdRes.tabs);
        viewPager = findViewById(AppResources.IdRes.viewPager);
        tabStrip.setTextColor(UiHelper.getInstance().getTheme("USER_DATA_BACKUP_THEME", UserDataBackupTheme.class).getTabTextColor());
        tabStrip.setIndicatorColor(UiHelper.getInstance().getTheme("USER_DATA_BACKUP_THEME", UserDataBackupTheme.class).getIndicatorColor());

        pageFragments = new ArrayList<>();
        onlineFragment = new BackupOnlineFragment();
        pageFragments.add(onlineFragment);
        localFragment = new BackupLocalFragment();
        pageFragments.add(localFragment);

        pageTitles = new ArrayList<>();
        pageTitles.add(getString(AppResources.StringRes.user_backup_page_online_backup_title));
        pageTitles.add(getString(AppResources.StringRes.user_backup_page_local_backup_title));
        // The pager works through the activity's support fragment manager, which also holds the
        // pages across a recreation.
        pagerAdapter = new BackupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    private class BackupPagerAdapter extends FragmentPagerAdapter {

        public BackupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * After a recreation the pager shows the restored fragments, not the new ones made in
         * onCreate, so the fields follow what the pager shows.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns the fragment the manager already has for this position, or
            // else the one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pageFragments.set(position, fragment);
            // Any page that is not the online fragment is taken as the local one, which holds
            // while there are exactly two pages.
            if (fragment instanceof BackupOnlineFragment) {
                onlineFragment = (BackupOnlineFragment) fragment;
            } else {
                localFragment = (BackupLocalFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            // Two pages, from the list built in onCreate.
            return pageFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so refresh events posted while the activity is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; any other action string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if ("refresh_local_data".equals(event.action)) {
            localFragment.refreshBackground();
        } else if ("refresh_online_data".equals(event.action)) {
            onlineFragment.refreshBackground();
        }
    }

    /**
     * Lets any caller ask for a reload of the local page without holding a reference to this
     * activity.
     */
    public static void postRefreshLocal() {
        EventBus.getDefault().post(new RefreshEvent("refresh_local_data"));
    }

    public static void postRefreshOnline() {
        EventBus.getDefault().post(new RefreshEvent("refresh_online_data"));
    }


    @Override
    public String getPageName() {
        return "UserDataBackupActivity";
    }

    /**
     * Carries one of the two action strings sent by the static post methods.
     */
    public static class RefreshEvent {
        public final String action;

        public RefreshEvent(String action) { this.action = action; }
    }
}
