/*
 * Screen that browses a tree of favorites folders, with one FavFragment per open folder, all added
 * to the same container. It loads the folder named in the Intent from a user Realm and finishes if
 * that folder isn't found. Deeper folders are pushed and popped when FolderEvent posts arrive on
 * EventBus, and folderStack keeps the open folder IDs in order with the visible one on top. The
 * fragment field tracks the top folder's fragment and gets the first say on Back. The stack
 * survives recreation, and fragments are found again through tags built from folder IDs.
 */
package com.alvero.mojitest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;
import com.alvero.hcbase.manager.FavoriteManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcdictbase.cloud.ModeManager;
import com.alvero.hcdictbase.task.TaskManager;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojitest.R;
import com.alvero.mojitest.theme.FavPageTheme;
import com.alvero.mojitest.ui.fragment.FavFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏 Act
 *
 */

public class FavActivity extends BaseActivity {

    private ProgressBar progressBar;
    private FragmentManager fragmentManager;

    private Folder2 folder;
    private String userDBType;

    /**
     * The top folder's fragment. It can be null after a restore or a pop if no fragment with the
     * matching tag is found.
     */
    private FavFragment fragment;

    /**
     * Folder IDs from the root upward. popFolder never removes the root; it finishes the screen
     * instead.
     */
    private Stack<String> folderStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        // 设置UiHelper的收藏页面主题信息
        UiHelper.getInstance().register("fav_page_theme", new FavPageTheme(), FavPageTheme.class);
        progressBar = findViewById(R.id.progressBar);
        fragmentManager = getSupportFragmentManager();

        // 读取入参
        Intent intent = getIntent();
        String folderID = intent.getStringExtra("Fav.Activity.Extra.FolderID");
        String parentFolderID = intent.getStringExtra("Fav.Activity.Extra.ParentFolderID");
        userDBType = intent.getStringExtra("key_user_db_type");

        // With no folder ID, folder stays null and the screen finishes just below.
        if (folderID != null) {
            // 对传过来的文件夹ID对应的文件夹对象在数据库中进行提取操作
            folder = FileManager.getFolder(openRealm(folderID, userDBType), folderID);
        }
        // The return skips all further setup once the screen is finishing.
        if (folder == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // A recreated screen keeps the folders the fragment manager restored, the open one on top.
            folderStack.addAll(savedInstanceState.getStringArrayList("fav.folder.stack"));
            // Looks up the restored fragment by the top folder's tag; the result is null if the
            // fragment manager doesn't hold it.
            fragment = (FavFragment) fragmentManager.findFragmentByTag(fragmentTag(folderStack.peek()));
        } else {
            addRootFragment(folderID, parentFolderID);
        }
        ModeManager.getInstance().apply(this, false);
    }

    /**
     * Runs only on a fresh start. It uses a plain commit, while pushFolder and popFolder commit at
     * once and allow state loss.
     */
    private void addRootFragment(String folderID, String parentFolderID) {
        // 创建根文件夹对应的FavFragment
        fragment = FavFragment.newInstance(folder.getTitle(), folderID, parentFolderID, userDBType);
        // 把文件夹ID压入栈
        folderStack.push(folderID);
        // 初始化Fragment的操作事务控制器
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 添加FavFragment
        transaction.add(R.id.rootView, fragment, fragmentTag(folderID));
        // 提交事务
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Iteration over a Stack goes from bottom to top, so the saved list keeps the root first
        // and restoring with addAll rebuilds the same order.
        outState.putStringArrayList("fav.folder.stack", new ArrayList<>(folderStack));
    }

    public static Intent createIntent(Context context, String folderID, String parentFolderID, String userDBType) {
        // 启动FavActivity时，首先需要把目标参数都置入Intent内
        Intent intent = new Intent(context, FavActivity.class);
        intent.putExtra("Fav.Activity.Extra.FolderID", folderID);
        intent.putExtra("Fav.Activity.Extra.ParentFolderID", parentFolderID);
        intent.putExtra("key_user_db_type", userDBType);
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so FolderEvents posted while the screen is
        // stopped aren't delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // An exception from super.onDestroy is caught and printed so that the three manager
        // releases still run.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FavoriteManager.getInstance().release();
        TaskManager.getInstance().release();
        MissionManager.getInstance().release();
    }

    @Override
    public String getPageName() {
        return "FavActivity";
    }

    @Override
    public void onBackPressed() {
        // 先交给当前的FavFragment处理返回键，未处理时再退回上一级文件夹
        if (fragment == null || fragment.onBackPressed() == false) {
            // With stack [A, B], Back pops B and makes A's fragment current, and the press is
            // consumed. If no fragment is found for A, the press falls through to super.
            if (folderStack.size() > 1) {
                popFolder();
                if (fragment != null) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FolderEvent event) {
        // Folder moves and progress changes are checked in separate chains, so one event type is
        // matched at most once in each chain.
        if ("push_folder".equals(event.type)) {
            pushFolder(event.folder, event.parentFolder);
        } else if ("pop_folder".equals(event.type)) {
            popFolder();
        }
        if ("show_progress".equals(event.type)) {
            showProgress();
        } else if ("hidden_progress".equals(event.type)) {
            hideProgress();
        } else if("show_network_error_dialog".equals(event.type)){
            showNetworkErrorDialog();
        }
    }

    private void pushFolder(Folder2 folder, Folder2 parentFolder) {
        // A null folder is ignored, leaving both the stack and fragment unchanged.
        if (folder == null) {
            return;
        }
        String folderID = folder.getFolderID();
        // 根据文件夹ID生成对应Fragment的TAG
        String tag = fragmentTag(folderID);
        // 根据TAG查找该文件夹对应的FavFragment
        FavFragment folderFragment = (FavFragment) fragmentManager.findFragmentByTag(tag);
        // 若FavFragment已存在，则直接显示
        if (folderFragment != null) {
            // 初始化Fragment的基础事务操作容器
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 进入子文件夹时向左滑动的动画
            transaction.setCustomAnimations(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
            transaction.show(folderFragment);
            // The transaction commits at once, so the fragment is attached before the stack and
            // the fragment field change. State loss is allowed, so this doesn't throw after state
            // has been saved.
            transaction.commitNowAllowingStateLoss();
        } else {
            // 如果没有找到该文件夹对应的Fragment，就新建一个
            String parentFolderID = parentFolder != null ? parentFolder.getFolderID() : folderStack.peek();
            // 创建文件夹对应的FavFragment，这个和在FavActivity中构建一样
            folderFragment = FavFragment.newInstance(folder.getTitle(), folderID, parentFolderID, userDBType);
            // 获取并维护FragmentTransaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 增加动画效果
            transaction.setCustomAnimations(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
            transaction.add(R.id.rootView, folderFragment, tag);
            transaction.commitNowAllowingStateLoss();
        }
        // 将该文件夹压入栈，并作为当前的Fragment
        folderStack.push(folderID);
        // The pushed folder becomes the target of the next Back press and pop.
        fragment = folderFragment;
    }

    private void popFolder() {
        // A pop at the root closes the screen instead of emptying the stack.
        if (folderStack.size() <= 1) {
            finish();
            return;
        }
        String topFolder = folderStack.peek();
        // A blank top ID leaves the stack as it is.
        if (TextUtils.isEmpty(topFolder)) {
            return;
        }
        String tag = fragmentTag(topFolder);
        FavFragment topFragment = (FavFragment) fragmentManager.findFragmentByTag(tag);
        if (topFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_to_right, R.anim.slide_out_to_right);
            transaction.remove(topFragment);
            transaction.commitNowAllowingStateLoss();
        }
        // The top ID is popped even when no fragment with its tag was found.
        folderStack.pop();
        String bottomFolder = folderStack.peek();
        if (!TextUtils.isEmpty(bottomFolder)) {
            fragment = (FavFragment) fragmentManager.findFragmentByTag(fragmentTag(bottomFolder));
            if (fragment != null) {
                // The revealed fragment's onResume is called directly when it becomes the top
                // again.
                fragment.onResume();
            } else {
                fragment = null;
            }
        } else {
            fragment = null;
        }
    }

    /**
     * These static helpers post to EventBus, so only a FavActivity that is currently registered
     * reacts.
     */
    public static void postShowProgress() {
        EventBus.getDefault().post(new FolderEvent("show_progress", null, null));
    }

    public static void postHideProgress() {
        EventBus.getDefault().post(new FolderEvent("hidden_progress", null, null));
    }

    private static String fragmentTag(String folderID) {
        // Builds the tag by prefixing the folder ID; folder "abc" gives "fragment.tag.abc". Push,
        // pop and restore all find fragments through it.
        return StringUtils.format("%s%s", "fragment.tag.", folderID);
    }

    public static Realm openRealm(String folderID, String userDBType) {
        // Picks the user Realm by db type and folder ID.
        return RealmProvider.getUserRealm(true, userDBType, folderID).realm;
    }

    /**
     * type selects the action in onMessageEvent; folder and parentFolder are read only for
     * push_folder.
     */
    public static class FolderEvent {
        public final String type;
        public final Folder2 folder;
        public final Folder2 parentFolder;

        public FolderEvent(String type, Folder2 folder, Folder2 parentFolder) {
            this.type = type;
            this.folder = folder;
            this.parentFolder = parentFolder;
        }
    }

}
