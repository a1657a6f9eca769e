/*
 * Shows two swipeable backup pages, online and local, under a tab strip, and sends refresh
 * requests to the matching page. The static post methods put a RefreshEvent carrying an action
 * string on the default EventBus. The screen is registered only between onStart and onStop. While
 * registered, onMessageEvent runs on the main thread and calls refreshBackground on the page held
 * in the matching field. The adapter serves pages from the lists built in onCreate and keeps those
 * two fields pointing at the pages it actually shows.
 */
package com.alvero.hcbase.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;

import com.astuetz.PagerSlidingTabStrip;
import com.alvero.hcbase.R;
import com.alvero.hcbase.ui.fragment.BackupLocalFragment;
import com.alvero.hcbase.ui.fragment.BackupOnlineFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户数据备份界面
 */

public class UserDataBackupActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * fragments and titles are parallel lists, with index 0 for online and 1 for local; getItem,
     * getCount and getPageTitle read them by the same position, so a new page must be added to
     * both.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private BackupPagerAdapter pagerAdapter;
    /**
     * Targets of refresh events; first set in onCreate and then re-pointed by the adapter's
     * instantiateItem.
     */
    private BackupOnlineFragment onlineFragment;
    private BackupLocalFragment localFragment;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_data_backup);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        tabStrip = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        fragments = new ArrayList<>();
        onlineFragment = new BackupOnlineFragment();
        fragments.add(onlineFragment);
        localFragment = new BackupLocalFragment();
        fragments.add(localFragment);

        titles = new ArrayList<>();
        titles.add(getString(R.string.user_backup_page_online_backup_title));
        titles.add(getString(R.string.user_backup_page_local_backup_title));

        pagerAdapter = new BackupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The strip takes its tab titles from the pager's adapter, so it is bound only after
        // setAdapter.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so a refresh posted while the screen is stopped or
        // not yet started is not delivered here.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode means the fragment calls run on the UI thread even when the post comes from
     * a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // An action matching neither constant is ignored.
        if (REFRESH_LOCAL_DATA.equals(event.action)) {
            localFragment.refreshBackground();
        } else if (REFRESH_ONLINE_DATA.equals(event.action)) {
            onlineFragment.refreshBackground();
        }
    }

    private class BackupPagerAdapter extends FragmentPagerAdapter {
        public BackupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A recreated screen gets back the pages the fragment manager restored, not those in the
            // list, so the fields that refreshes go to point at the pages shown.
            Object page = super.instantiateItem(container, position);
            if (page instanceof BackupOnlineFragment) {
                onlineFragment = (BackupOnlineFragment) page;
            } else {
                localFragment = (BackupLocalFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    // -----------------------------------------------------------------------------------------------------------
    // 主动暴露的静态方法
    // -----------------------------------------------------------------------------------------------------------

    private static final String REFRESH_LOCAL_DATA = "refresh_local_data";
    /**
     * Action values compared in onMessageEvent with equals, so an event must carry exactly one of
     * these strings to be handled.
     */
    private static final String REFRESH_ONLINE_DATA = "refresh_online_data";

    /**
     * Safe to call from any thread, since delivery is switched to the main thread by the
     * subscriber.
     */
    public static void postRefreshLocalData() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(REFRESH_LOCAL_DATA));
    }

    public static void postRefreshOnlineData() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(REFRESH_ONLINE_DATA));

    }

    public static class RefreshEvent {
        public final String action;

        public RefreshEvent(String action) {
            this.action = action;
        }
    }

    @Override
    public String getPageName() {
        return "UserDataBackupActivity";
    }
}
