/*
 * Shows the contents of one favourites folder as a list, with an empty view, a title bar, a bottom
 * toolbar and an edit mode. newInstance packs the folder ID, the parent ID and the DB type into
 * arguments. onCreate resolves the folders through FileManager and builds a FavFolderProcess
 * loader. onViewCreated binds the views, wires the buttons and creates a FavItemAdapter only when
 * the folder was found. onActivityCreated starts a forced refresh, whose callbacks reload the
 * adapter. A data observer keeps the empty view and the toolbar in step with the adapter, which
 * holds the edit and selection state that the fragment mirrors.
 */
package com.alvero.mojitest.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.files.FolderSortType;
import com.zalveno.mojidict.core.model.Folder2;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.mojitest.R;
import com.alvero.mojitest.adapter.FavItemAdapter;
import com.alvero.mojitest.data.FavRequestConfig;
import com.alvero.mojitest.data.process.FavFolderProcess;
import com.alvero.mojitest.request.FolderRequest;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.alvero.mojitest.theme.FavPageTheme;
import com.alvero.mojitest.ui.FavActivity;
import com.parse.ParseException;

import java.util.HashMap;

/**
 * 收藏夹内容页面
 */
public class FavFragment extends BaseCompatFragment {

    /**
     * These argument keys are written by newInstance and read back in onCreate, so both must use
     * the same constants.
     */
    public final static String EXTRA_FOLDER_ID = "Fav.Activity.Extra.FolderID";
    public final static String EXTRA_PARENT_FOLDER_ID = "Fav.Activity.Extra.ParentFolderID";
    public final static String EXTRA_TITLE = "title";
    public final static int EDIT_MOVE = 0;
    public final static int EDIT_COPY = 1;
    public final static int EDIT_BATCH_DELETE = 2;
    // 共享状态
    private static final int SHARE_STATE_UNKNOWN = 0;
    private static final int SHARE_STATE_FOLLOW = 1;
    private static final int SHARE_STATE_FOLLOWED = 2;
    private static final int SHARE_STATE_DOWNLOAD = 3;
    private static final int SHARE_STATE_DOWNLOADED = 4;
    /**
     * 底部工具栏
     */
    private View bottomToolBar;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 显示/隐藏词条按钮
     */
    private ImageButton showHideButton;
    /**
     * 关闭按钮
     */
    private ImageButton closeBtn;
    /**
     * 刷新
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 词条列表
     */
    private RecyclerView recyclerView;
    /**
     * 进入编辑模式
     */
    private ImageView favEdit;
    /**
     * 编辑模式下的操作
     */
    private View editBarView;
    /**
     * 顶部的分割线
     */
    private View topDividerView;
    /**
     * 底部工具栏上方分割线
     */
    private View bottomDividerView;
    /**
     * 空数据文字提示
     */
    private TextView emptyViewTitleView;

    /**
     * Summary line under the empty-view title; it is only recoloured in loadTheme.
     */
    private TextView emptyViewSummaryView;
    /**
     * 整个显示空数据的View
     */
    private View emptyViewContainer;

    /**
     * Button that opens the temp test dialog for currentFolder; prepareActions hides it.
     */
    private ImageView tempTestBtn;

    /**
     * 更多信息按钮
     */
    private ImageView moreView;

    /**
     * 编辑模式下的选择按钮
     */
    private ImageView selectView;

    /**
     * 编辑模式下的删除按钮
     */
    private ImageView deleteView;

    /**
     * 词条列表
     */
    private FavItemAdapter adapter;
    /**
     * 请求
     */
    private FavFolderProcess favFolderProcess;
    /**
     * Set in onAttach and used for the layout manager, the adapter and the dialogs, so it is null
     * before attach.
     */
    private Context context;
    /**
     * Read once when the fragment object is constructed; loadTheme reuses this value for the bars
     * and buttons.
     */
    private Theme currentTheme = UiHelper.getInstance().getCurrentTheme();
    /**
     * Passed to openRealm and to the adapter; the value "2" turns off the root-folder fallback for
     * the parent folder.
     */
    private String userDBType;
    /**
     * Null when no folder ID was given or it was not found; in that case no adapter is created and
     * only the empty view can show.
     */
    private Folder2 currentFolder;

    // 当前分享的状态
    private int shareState = SHARE_STATE_UNKNOWN;
    private Folder2 parentFolder;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This expects arguments set through newInstance; a fragment created without them has no
        // bundle to read.
        Bundle arguments = getArguments();
        String title = arguments.getString(EXTRA_TITLE);
        String folderID = arguments.getString(EXTRA_FOLDER_ID);
        String parentFolderID = arguments.getString(EXTRA_PARENT_FOLDER_ID);
        userDBType = arguments.getString("key_user_db_type");
        if (!(TextUtils.isEmpty(folderID))) {
            currentFolder = FileManager.getFolder(FavActivity.openRealm(folderID, userDBType), folderID);
        }
        if (!TextUtils.isEmpty(parentFolderID)) {
            parentFolder = FileManager.getFolder(FavActivity.openRealm(folderID, userDBType), parentFolderID);
            // A parent ID that does not resolve falls back to the root folder, except for DB type
            // "2", where parentFolder stays null.
            if (parentFolder == null && !"2".equalsIgnoreCase(userDBType)) {
                parentFolder = FileManager.getRootFolder(FavActivity.openRealm(folderID, userDBType));
            }
        }
        // The loader is built even when currentFolder is null, but refresh only uses it once an
        // adapter exists.
        FolderRequest request = FolderRequest.create(FavRequestConfig.DEFAULT_CONFIG, 1000, folderID);
        favFolderProcess = new FavFolderProcess(request, folderID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because loadTheme sets its background.
        rootView = inflater.inflate(R.layout.fragment_fav_home, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before prepareActions attaches listeners to them, and before the
        // adapter is set on recyclerView.
        prepareComponents(view);
        prepareActions();
        if (currentFolder != null) {
            adapter = new FavItemAdapter(context, this, currentFolder, parentFolder, favFolderProcess, userDBType);
            recyclerView.setAdapter(adapter);
            // Only full-set changes (notifyDataSetChanged) reach onChanged, so the empty view and
            // the toolbar follow those reloads.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyView();
                }
            });
        }
        updateTitleBar();
    }

    public void updateEmptyView() {
        // A missing adapter counts as empty. Edit mode is left on an empty list, so
        // updateBottomToolbar below then hides the edit bar.
        if ((adapter == null || adapter.getCount() <= 0)) {
            if (adapter != null && adapter.isEditMode()) {
                adapter.exitEditMode();
            }
            emptyViewContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyViewContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        updateBottomToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter state may have changed while the fragment was paused, so the select icon and
        // the edit bar are resynced.
        updateBottomToolbar();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, and only if a folder was found and an adapter was made.
        if (adapter != null) {
            adapter.release();
        }
        FavActivity.postHideProgress();
        super.onDestroy();
    }

    /**
     * 后退按键点击
     *
     * @return true：事件被拦截处理
     */
    public boolean onBackPressed() {
        // Returns true only when back closed edit mode; otherwise the caller handles back itself.
        boolean isHandled = false;
        if (adapter != null && adapter.isEditMode()) {
            isHandled = true;
            adapter.exitEditMode();
            updateBottomToolbar();
        }
        return isHandled;
    }

    private boolean isRootFolder() {
        // The root folder is recognised by the folder ID "ROOT_FOLDER"; only then is the title bar
        // shown.
        return currentFolder != null && TextUtils.equals("ROOT_FOLDER", currentFolder.getFolderID());
    }

    private void updateTitleBar() {
        if (isRootFolder()) {
            titleView.setText(R.string.root_folder_title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部工具栏
     */
    private void updateBottomToolbar() {
        // Resets the share state each time. This method can hide the edit bar but never shows it;
        // only the edit button shows it.
        shareState = SHARE_STATE_UNKNOWN;
        updateSelectView();

        // 编辑模式
        if (adapter != null) {
            if (!adapter.isEditMode()) {
                editBarView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSelectView() {
        if (adapter != null) {
            // The icon offers the opposite action: uncheck when every item is selected, check
            // otherwise.
            if (adapter.isAllSelected()) {
                selectView.setImageResource(R.drawable.ic_action_fav_edit_uncheck);
            } else {
                selectView.setImageResource(R.drawable.ic_action_fav_edit_check);
            }
        }
    }


    /**
     * 注册Actions
     */
    private void prepareActions() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is forwarded to the host activity so that it closes the page, unless that
                // activity is already destroyed.
                Activity activity = getActivity();
                if (activity.isDestroyed()) {
                    return;
                }
                activity.onBackPressed();
            }
        });
        favEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    // Edit mode cannot be entered on an empty list, and the edit bar is kept
                    // hidden.
                    if (adapter.getCount() <= 0) {
                        editBarView.setVisibility(View.GONE);
                        return;
                    }
                    // Bar visibility is read back from the adapter after the toggle, so it always
                    // matches the adapter state.
                    adapter.toggleEditMode();
                    if (adapter.isEditMode()) {
                        editBarView.setVisibility(View.VISIBLE);
                    } else {
                        editBarView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Select-all is ignored on an empty list; the icon is refreshed after the toggle.
        selectView.setOnClickListener(view -> {
            if (adapter != null) {
                if (adapter.getCount() <= 0) {
                    return;
                }
                adapter.toggleSelectAll();
                updateSelectView();
            }
        });
        tempTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFolder == null) {
                    return;
                }
                showTempTestDialog(currentFolder);
            }
        });
        // The temp-test button gets a listener but starts hidden, so its action cannot be reached
        // until it is made visible.
        tempTestBtn.setVisibility(View.GONE);
        moreView.setOnClickListener(view -> showMoreView(view));
        // Deletion runs in the adapter; any later empty-view update depends on the adapter
        // notifying the data observer.
        deleteView.setOnClickListener(view -> {
            if (adapter != null) {
                adapter.deleteSelected();
            }
        });
    }

    /**
     * 按UI初始化Controller
     *
     * @param view
     */
    private void prepareComponents(View view) {
        bottomToolBar = view.findViewById(R.id.bottom_normal_bar);
        titleView = view.findViewById(R.id.fav_title);
        showHideButton = view.findViewById(R.id.fav_show_hide);
        // The show/hide button is looked up so loadTheme can style it, but it is always hidden.
        showHideButton.setVisibility(View.GONE);
        closeBtn = view.findViewById(R.id.fav_close);

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.fav_items_recycler_view);
        // This must stay a LinearLayoutManager, because onScrolled casts to it to find the last
        // visible row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        favEdit = view.findViewById(R.id.fav_edit);
        editBarView = view.findViewById(R.id.fav_edit_bar);
        topDividerView = view.findViewById(R.id.topDivider);
        bottomDividerView = view.findViewById(R.id.bottomDivider);

        emptyViewTitleView = view.findViewById(R.id.empty_view_title);
        emptyViewSummaryView = view.findViewById(R.id.empty_view_summary);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);

        tempTestBtn = view.findViewById(R.id.fav_temp_test);
        moreView = view.findViewById(R.id.fav_more);

        selectView = view.findViewById(R.id.fav_edit_choose);
        deleteView = view.findViewById(R.id.fav_edit_delete);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                refresh(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging only triggers on downward scrolls while no load is running, and only when
                // the exact last row is visible. Example: with 20 items, a last visible position
                // of 19 calls loadMore, and 18 does not.
                if (adapter.isLoading() || dy < 0) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = manager.findLastVisibleItemPosition();
                if (position == adapter.getCount() - 1) {
                    adapter.loadMore();
                }
            }
        });
    }


    /**
     * force is passed straight to the loader: the first load from onActivityCreated passes true,
     * and a swipe passes false.
     */
    public void refresh(final boolean force) {
        // Without a folder there is no adapter and nothing to load: the empty view shows.
        if (adapter == null) {
            // The empty view still has to show, so it is updated before returning.
            updateEmptyView();
            return;
        }
        // The adapter releases what it holds before a new load starts.
        adapter.release();
        favFolderProcess.load(force, new FavFolderProcess.ProcessCallback<HashMap<String, Object>>() {
            @Override
            public boolean onLoadLocalData() {
                // The list is first filled from local data; the callback returns true when at
                // least one item is present.
                adapter.reloadData();
                return adapter.getCount() > 0;
            }

            @Override
            public void onCacheDBLoadDone(boolean success) {
                // Callbacks can arrive after the page is gone, so the UI is only touched while the
                // activity is alive.
                if (isActivityDestroyed()) {
                    return;
                }
                updateList();
                // The spinner is stopped 200 ms after the list reloads, on the layout's own thread
                // queue.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 200);
                if (success) {
                    showToast(R.string.load_success_toast);
                } else {
                    showToast(R.string.load_fail_toast);
                }
            }

            @Override
            public void onStart() {
                if (isActivityDestroyed()) {
                    return;
                }
                // Runs as the load starts, only while the activity is alive.
                showToast(R.string.start_load_toast);
            }

            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                return;
            }
        });
        // The list jumps to the top right away, without waiting for the load to finish.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads with force = true as soon as the host activity is created.
        refresh(true);
    }

    /**
     * 更多信息
     *
     * @param view
     */
    private void showMoreView(View view) {
        // A themed context is used so the popup follows the app theme.
        Context context = UiHelper.getThemedContext(this.context);
        PopupMenu popupMenu = new PopupMenu(context, view, Gravity.TOP);
        popupMenu.inflate(R.menu.fav_more);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the sort item is handled; other items return false, so the menu click is
                // not consumed.
                switch (item.getItemId()) {
                    case R.id.action_sort:
                        showSortDialog();
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * 排序方式
     */
    private void showSortDialog() {
        // One label is built per FolderSortType value, and the stored type is preselected by
        // comparing getValue. Example: if the stored value matches the third type, index becomes
        // 2; if nothing matches, index stays 0.
        final FolderSortType[] sortTypes = FolderSortType.values();
        final String[] items = new String[sortTypes.length];
        FolderSortType sortType = PrivacyPreferences.getInstance().getFolderSortType();
        int index = 0;
        for (int i = 0; i < items.length; i++) {
            items[i] = getString(sortTypes[i].getNameResId());
            if (sortTypes[i].getValue() == sortType.getValue()) {
                index = i;
            }
        }
        AlertDialog.Builder builder = UiHelper.createDialogBuilder(context);
        builder.setTitle(R.string.fav_page_menu_sort_title);
        builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen value is saved before reloading, so the adapter's reload sees the new
                // order.
                PrivacyPreferences.getInstance().setFolderSortType(sortTypes[which].getValue());
                dialog.dismiss();
                if (adapter != null) {
                    adapter.reloadData();
                }
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    // 删除文件夹
    private void deleteFolder(String folderId) {

    }

    private void showTempTestDialog(Folder2 folder) {

    }

    // 共享的收藏夹
    private void showDeleteDialogFolder(final Folder2 folder, boolean isFriendShareFolder) {
        // The flag picks the strings for a followed folder versus a downloaded folder. The message
        // is formatted with the folder title.
        int title = isFriendShareFolder ? R.string.fav_page_online_share_followed_dialog_title : R.string.fav_page_online_share_downloaded_dialog_title;
        int message = isFriendShareFolder ? R.string.fav_page_online_share_followed_dialog_message : R.string.fav_page_online_share_downloaded_dialog_message;
        final int toastMessageId = isFriendShareFolder ? R.string.fav_page_online_share_unfollow_success : R.string.fav_page_online_share_downloaded_success;
        final AlertDialog.Builder builder = UiHelper.createDialogBuilder(context);
        builder.setTitle(title).setMessage(getString(message, folder.getTitle()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast is shown right after deleteFolder returns.
                        deleteFolder(folder.getFolderID());
                        Toast.makeText(context, toastMessageId, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    private void updateList() {
        // Reloads the list (skipped without an adapter), then resyncs the toolbar, which also
        // resets the share state.
        if (adapter != null) {
            adapter.reloadData();
        }
        updateBottomToolbar();
    }

    @Override
    protected void loadTheme() {
        // This uses views from prepareComponents and rootView from onCreateView, so it may run
        // only after the view exists. Page areas take colours from the "fav_page_theme"
        // FavPageTheme, and the bars and buttons take theirs from currentTheme.
        rootView.setBackground(UiHelper.getInstance().getTheme("fav_page_theme", FavPageTheme.class).getBackground());
        topDividerView.setBackground(UiHelper.getInstance().getTheme("fav_page_theme", FavPageTheme.class).getDividerBackground());
        bottomDividerView.setBackground(UiHelper.getInstance().getTheme("fav_page_theme", FavPageTheme.class).getDividerBackground());
        editBarView.setBackground(currentTheme.getBackground(context));
        titleView.setBackground(UiHelper.getInstance().getTheme("fav_page_theme", FavPageTheme.class).getBackground());
        titleView.setTextColor(UiHelper.getInstance().getTheme("fav_page_theme", FavPageTheme.class).getTextColor());
        emptyViewTitleView.setTextColor(UiHelper.getInstance().getTheme("fav_page_theme", FavPageTheme.class).getTextColor());
        emptyViewSummaryView.setTextColor(UiHelper.getInstance().getTheme("fav_page_theme", FavPageTheme.class).getTextColor());
        bottomToolBar.setBackground(currentTheme.getBackground(context));
        showHideButton.setBackground(currentTheme.getButtonBackground(context));
        closeBtn.setBackground(currentTheme.getButtonBackground(context));
        tempTestBtn.setBackground(currentTheme.getButtonBackground(context));
        favEdit.setBackground(currentTheme.getButtonBackground(context));
        selectView.setBackground(currentTheme.getButtonBackground(context));
        deleteView.setBackground(currentTheme.getButtonBackground(context));
        moreView.setBackground(currentTheme.getButtonBackground(context));

        showHideButton.setImageTintList(currentTheme.getTintList(context));
        closeBtn.setImageTintList(currentTheme.getTintList(context));
        tempTestBtn.setImageTintList(currentTheme.getTintList(context));
        favEdit.setImageTintList(currentTheme.getTintList(context));
        selectView.setImageTintList(currentTheme.getTintList(context));
        moreView.setImageTintList(currentTheme.getTintList(context));
    }

    public static FavFragment newInstance(String title, String folderID, String parentFolderId, String userDBType) {
        // The title is stored too, and onCreate reads it back along with the other three values.
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_FOLDER_ID, folderID);
        args.putString(EXTRA_PARENT_FOLDER_ID, parentFolderId);
        args.putString("key_user_db_type", userDBType);
        FavFragment fragment = new FavFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
