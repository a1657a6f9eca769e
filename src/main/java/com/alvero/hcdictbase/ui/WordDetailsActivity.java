/*
 * Shows a word's details, either as one fragment or as a swipeable pager over a folder's items or
 * a list of word ids, and builds the intents that open it. onCreate reads the intent extras,
 * resolves the start word across the realms, fills PagerData from a folder query or from the id
 * list, and uses the pager only when there are two or more entries; otherwise a single
 * WordDetailFragment fills the root view. PagerData is the shared source that the adapter, the
 * page indicator, the list search panel and the fragment lookups all read, while currentPosition
 * tracks the shown page. Pager fragments are tagged by object id so getFragmentAt can find the one
 * the adapter created. An EventBus refresh event, received only between onStart and onStop,
 * requeries the folder and rebuilds the adapter.
 */
package com.alvero.hcdictbase.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileQuery;
import com.zalveno.mojidict.core.files.FileQueryOption;
import com.zalveno.mojidict.core.files.FileSortKey;
import com.zalveno.mojidict.core.files.FolderSortType;
import com.zalveno.mojidict.core.filter.DbFilter;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.manager.FavoriteManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.util.DrawableUtils;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcdictbase.ui.fragment.WordDetailFragment;
import com.alvero.hcdictbase.widget.ListSearchView;
import com.pager.transforms.effect.PagerTransformer;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单词详情页面
 */
public class WordDetailsActivity extends BaseActivity implements WordDetailFragment.IWordDetailCallback {

    private static final String TAG = "WordDetailsActivity";

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * The fragment whose loadTask was last run for the shown page; onPageSelected calls
     * updateStatus on it before moving on, and it stays null in single-fragment mode or when the
     * page's fragment was not found.
     */
    private WordDetailFragment currentFragment;

    private TextView pageIndexView;
    private PagerData pagerData;
    /**
     * Which user database the folder lives in; it stays "cache" when the intent has no value or an
     * empty one, and only "cache" applies the account's DbFilter to the folder query.
     */
    private String userDbType = "cache";
    private String parentFolderId;

    /**
     * Index of the shown page, set in onCreate from the intent's word or a saved offset and later
     * by onPageSelected; it is also the zero-based number behind the page indicator.
     */
    private int currentPosition = 0;
    /**
     * Set only when a folder query returns at least two items, so when it is true pagerData also
     * has a realm and a folder id for the background index build.
     */
    private boolean supportListSearch = false;
    private ListSearchView listSearchView;
    private View questionBar;

    /**
     * Maps an item identity to its position in the list-search query; it is written from Realm's
     * background transaction thread and read on the main thread through getIndexOf, hence the
     * concurrent map.
     */
    private ConcurrentHashMap<String, Integer> identityIndexMap = new ConcurrentHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be registered under this key before it is read for the search panel
        // background below.
        UiHelper.getInstance().register("CUSTOM_WORD_DETAIL_THEME", new WordDetailTheme(), WordDetailTheme.class);
        setContentView(AppResources.LayoutRes.activity_word_details);
        listSearchView = findViewById(AppResources.IdRes.listViewSearch);
        listSearchView.setBackground(UiHelper.getInstance().getTheme("CUSTOM_WORD_DETAIL_THEME", WordDetailTheme.class).getSearchPanelBackground());
        pageIndexView = findViewById(AppResources.IdRes.pageIndex);

        // 获取从其他页面传递过来的参数
        Intent intent = getIntent();
        String objId = intent.getStringExtra("com.alvero.mojidict.extra.obj.id");
        ArrayList<String> wordIds = intent.getStringArrayListExtra("com.alvero.mojidict.extra.obj.wordIds");
        parentFolderId = intent.getStringExtra("com.alvero.mojidict.extra.obj.parent_folder_id");
        int sortType = intent.getIntExtra("com.alvero.mojidict.extra.sort_type", -1);
        String name = intent.getStringExtra("com.alvero.mojidict.extra.obj.name");
        int showMode = intent.getIntExtra("com.alvero.mojidict.extra.show_mode", 0);
        String uDbType = intent.getStringExtra("com.alvero.mojidict.extra.user_db_type");
        if (!TextUtils.isEmpty(uDbType)) {
            this.userDbType = uDbType;
        }

        Wort wort = null;
        RealmResults<ItemInFolder> results = null;
        int curListSize = 0;
        boolean usePagerAdapter = false;

        // Looks the word up in each realm in turn and keeps the first match; later realms are
        // still iterated but cannot replace it. When objId or name is empty the lookup is skipped
        // and wort stays null.
        if (!TextUtils.isEmpty(objId) && !TextUtils.isEmpty(name)) {
            for (Realm theRealm : RealmProvider.getRealms(true, true)) {
                if (wort == null) {
                    wort = WortLookup.find(theRealm, objId, name);
                }
            }
            // 参数不合法的话, 直接结束页面
            if (wort == null) {
                finish();
                return;
            }
            // One found word is enough to show the screen; the folder and id list branches below
            // overwrite this count with their own size.
            curListSize = 1;
        }

        // 对PagerData赋值
        pagerData = new PagerData();
        // A folder id takes precedence over a word id list; createIntent, createIntentForShowMode
        // and createIntentForWordList pass an empty folder id, so this branch is skipped for them.
        if (!TextUtils.isEmpty(parentFolderId)) {
            Realm realm = RealmProvider.getUserRealm(true, userDbType, parentFolderId).realm;
            EnumMap<FileSortKey, Sort> sortMap = new EnumMap<>(FileSortKey.class);
            // Default order is newest modification first, replaced below only when
            // FolderSortType.of returns a value for the passed sort type.
            sortMap.put(FileSortKey.MODIFICATIONDATE, Sort.DESCENDING);
            // The list's sort, when one is passed, orders the pager the same way.
            FolderSortType listSort = FolderSortType.of(sortType);
            if (listSort != null) {
                sortMap = listSort.getSortMap();
            }
            DbFilter dbFilter = null;
            if ("cache".equals(userDbType)) {
                dbFilter = AccountManager.getInstance().getDbFilter();
            }
            // The same realm, folder, sort map and filter are stored in pagerData below and reused
            // by refreshResult and by the list-search index build.
            results = FileQuery.query(realm, parentFolderId, sortMap, dbFilter, FileQueryOption.FOR_PAGER);
            // When the query returns null, curListSize keeps its earlier value, so a found word
            // can still be shown on its own.
            if (results != null) {
                int lastOffset = FavoriteManager.getInstance().getPosition(userDbType, parentFolderId);
                int size = results.size();
                curListSize = size;

                // With fewer than two items the pager is not used and the single-fragment path
                // shows the intent's word.
                if (size >= 2) {
                    supportListSearch = true;
                    // Opening a specific word starts on its index in the folder, matched by
                    // original id; with no match the start stays at page 0.
                    if (wort != null) {
                        for (int index = 0; index < size; index++) {
                            ItemInFolder itemInFolder = results.get(index);
                            if (objId.equals(itemInFolder.getOrgID())) {
                                currentPosition = index;
                                break;
                            }
                        }
                    } else {
                        // Without a word, the saved offset for this folder is reused if it still
                        // fits: with 10 items an offset of 4 opens the fifth page, while 12 or -1
                        // falls back to page 0.
                        if (lastOffset >= size || lastOffset < 0) {
                            currentPosition = 0;
                        } else {
                            currentPosition = lastOffset;
                        }
                    }
                    usePagerAdapter = true;
                }
            }
            // These are stored even when the pager is not used.
            pagerData.realm = realm;
            pagerData.parentFolderId = parentFolderId;
            pagerData.sortMap = sortMap;
            pagerData.dbFilter = dbFilter;
        } else if (wordIds != null && !wordIds.isEmpty()) {
            int size = wordIds.size();
            curListSize = size;
            // For an id list the start page is the position of objId; a null objId or one that is
            // not in the list starts at 0.
            if (size >= 2) {
                for (int index = 0; index < size; index++) {
                    String id = wordIds.get(index);
                    if (id.equals(objId)) {
                        currentPosition = index;
                        break;
                    }
                }
                usePagerAdapter = true;
            }
        }

        // 验证当前数据规模合法
        if (curListSize <= 0) {
            finish();
            return;
        }

        // 设置 pagerData
        pagerData.results = results;
        pagerData.wordIds = wordIds;

        // 设置 fragmentManager
        fragmentManager = getSupportFragmentManager();

        // 设置 viewPager
        setupViewPager(usePagerAdapter, parentFolderId, intent);

        // 更新页面指示器
        updatePageIndex();

        // 设置问答栏
        setupQuestionBar(showMode);

        // 设置识词列表的快速跳转: 在后台建立 identity 到位置的索引
        if (supportListSearch) {
            // Builds the identity index on Realm's background thread with the list-search query
            // option; until it finishes, getIndexOf returns each caller's default.
            pagerData.getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<ItemInFolder> items = FileQuery.query(realm, pagerData.getParentFolderId(),
                            pagerData.getSortMap(), pagerData.dbFilter, FileQueryOption.FOR_LIST_SEARCH);
                    for (int index = 0; index < items.size(); index++) {
                        ItemInFolder itemInFolder = items.get(index);
                        identityIndexMap.put(itemInFolder.getIdentity(), index);
                    }
                }
            });
        }
    }

    /**
     * Returns the position of an item identity from the background-built index, or defaultIndex
     * when the identity is not indexed or the build has not finished yet.
     */
    public int getIndexOf(String itemInFolderIdentity, int defaultIndex) {
        Integer index = identityIndexMap.get(itemInFolderIdentity);
        if (index != null) {
            return index;
        } else {
            return defaultIndex;
        }
    }

    /**
     * Pager mode installs the object-id-tagged adapter and tracks page changes; single mode hosts
     * one WordDetailFragment in the root view, using the intent only in that branch.
     */
    private void setupViewPager(boolean usePagerAdapter, String parentFolderId, Intent intent) {
        if (usePagerAdapter) {
            viewPager = findViewById(AppResources.IdRes.viewPager);
            viewPager.setAdapter(new WordDetailPagerAdapter(fragmentManager));
            // The listener is added after this call, so the first page is neither saved as a
            // position nor loaded through onPageSelected; the delayed task below loads it instead.
            viewPager.setCurrentItem(currentPosition);
            viewPager.setPageTransformer(true, new PagerTransformer());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    updatePageIndex();
                    // Saves the offset so that reopening the folder without a word resumes here;
                    // PagerData drops it for id lists.
                    if (pagerData != null) {
                        pagerData.savePosition(userDbType, parentFolderId, position);
                    }
                    // 更新当前的fragment的状态
                    if (currentFragment != null) {
                        currentFragment.updateStatus();
                    }
                    // 重新更新currentFragment成员
                    WordDetailFragment fragment = getFragmentAt(position);
                    if (fragment != null) {
                        fragment.loadTask();
                    }
                    currentFragment = fragment;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The 200 ms delay gives the pager a moment to create its first fragments; if the
            // fragment is still missing, nothing loads and currentFragment stays null until the
            // next page change.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WordDetailFragment fragment = getFragmentAt(currentPosition);
                    if (fragment != null) {
                        fragment.loadTask();
                    }
                    currentFragment = fragment;
                }
            }, 200);
        } else {
            // A recreated screen (a rotation) keeps the word's fragment restored; none is added.
            WordDetailFragment wordDetailFragment = (WordDetailFragment) fragmentManager.findFragmentById(AppResources.IdRes.rootView);
            // The intent extras become the fragment's arguments unchanged, and the commit runs
            // synchronously so loadTask below acts on an added fragment; loadTask also runs for a
            // restored one.
            if (wordDetailFragment == null) {
                Bundle args = intent.getExtras();
                wordDetailFragment = new WordDetailFragment();
                wordDetailFragment.setArguments(args);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(AppResources.IdRes.rootView, wordDetailFragment);
                ft.commitNowAllowingStateLoss();
            }
            wordDetailFragment.loadTask();
        }
    }

    /**
     * Shows "page/total", where the total is the cached page count for this folder when it exceeds
     * 1, else the pager's item count, and never below 1. With no cached info, 25 results and
     * currentPosition 2 give "3/25"; a cached pageCount of 5 gives "3/5" instead.
     */
    private void updatePageIndex() {
        NetApiParams netApiParams = NetApiParams.create("fetchFolderContent", 1000, parentFolderId);
        PageInfo pageInfo = DataCache.getInstance().getPageInfo(netApiParams);

        int count = 1;

        if (pageInfo.isEmpty() || pageInfo.pageCount <= 0) {
            count = 1;
        } else {
            count = pageInfo.pageCount;
        }
        if (count <= 1) {
            if (pagerData != null) {
                count = pagerData.getCount();
            } else {
                count = 1;
            }
        }
        if (count <= 1) {
            count = 1;
        }
        pageIndexView.setText(StringUtils.format("%d/%d", currentPosition + 1, count));
    }

    /**
     * Mode 1 shows the bar with both buttons, mode 2 shows it with only the close button, and any
     * other mode hides it; the click handlers are set in every mode.
     */
    private void setupQuestionBar(int showMode) {
        this.questionBar = findViewById(AppResources.IdRes.questionBar);
        // 设置问答栏
        if (showMode == 1 || showMode == 2) {
            questionBar.setVisibility(View.VISIBLE);
        } else {
            questionBar.setVisibility(View.GONE);
        }

        View closeView = findViewById(AppResources.IdRes.closeActivity);
        View nextView = findViewById(AppResources.IdRes.question_next);
        if (showMode == 1) {
            closeView.setBackground(DrawableUtils.createDrawable(Color.WHITE,
                    Color.parseColor("#F4612C"), 0));
            nextView.setBackground(DrawableUtils.createDrawable(Color.WHITE,
                    Color.parseColor("#78A24C"), 0));
            nextView.setVisibility(View.VISIBLE);
        } else if (showMode == 2) {
            nextView.setVisibility(View.GONE);
            closeView.setBackground(DrawableUtils.createDrawable(Color.WHITE,
                    Color.parseColor("#3E7EF6"), 0));
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next returns RESULT_OK to the caller, while close finishes without setting a
                // result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the screen is started, so refresh events posted while it
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Only pager mode reacts: the folder is requeried, then a new adapter makes the pager look
        // every page fragment up again by tag, and the pager goes back to the last shown page.
        if ("refresh_view_pager".equals(event.message)) {
            if (viewPager != null && viewPager.getAdapter() != null) {
                if (pagerData != null) {
                    pagerData.refreshResult();
                }
                viewPager.setAdapter(new WordDetailPagerAdapter(fragmentManager));
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel; only a further back press leaves the screen,
        // with a slide-out animation.
        if (listSearchView != null && listSearchView.getVisibility() == View.VISIBLE) {
            listSearchView.close();
        } else {
            super.onBackPressed();
            overridePendingTransition(AppResources.AnimRes.slide_in_to_right, AppResources.AnimRes.slide_out_to_right);
        }
    }

    @Override
    public void showListSearch() {
        // Guards against the fragment callback arriving after the activity is destroyed; the panel
        // opens on the pager's current page.
        if (isDestroyed()) {
            return;
        }
        listSearchView.show(pagerData, viewPager.getCurrentItem());
    }

    /**
     * When index differs from the shown page, the pager's listener saves the position and loads
     * that page.
     */
    public void selectPage(int index) {
        viewPager.setCurrentItem(index);
        listSearchView.close();
    }

    /**
     * Finds a page fragment by the same tag the adapter gives it; returns null when pagerData is
     * absent or the pager has not created that page yet.
     */
    private WordDetailFragment getFragmentAt(int index) {
        if (pagerData != null) {
            String tag = fragmentTag(viewPager.getId(), pagerData.getObjId(index));
            return (WordDetailFragment) fragmentManager.findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * Keyed by object id, not position, so a word's fragment is found again after a refresh shifts
     * positions.
     */
    private static String fragmentTag(int viewId, String id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 通知页面刷新 ViewPager 中的内容
     */
    public static void notifyRefresh() {
        // Every started WordDetailsActivity that has a pager adapter handles this on the main
        // thread.
        EventBus.getDefault().post(new RefreshEvent("refresh_view_pager"));
    }

    /**
     * Carries a message string; only "refresh_view_pager" is acted on.
     */
    public static class RefreshEvent {

        public final String message;

        public RefreshEvent(String message) {
            this.message = message;
        }
    }

    /**
     * The pager's data source: either a folder query with its realm, folder, sort and filter, or a
     * plain list of word ids; whenever results is set it wins over wordIds.
     */
    public static class PagerData {

        private RealmResults<ItemInFolder> results;
        private ArrayList<String> wordIds;
        private Realm realm;
        private String parentFolderId;
        private EnumMap<FileSortKey, Sort> sortMap;
        /** The pager's filter: the session's for the cache database, none for the others. */
        private DbFilter dbFilter;

        public EnumMap<FileSortKey, Sort> getSortMap() {
            return sortMap;
        }

        public Realm getRealm() {
            return realm;
        }

        public String getParentFolderId() {
            return parentFolderId;
        }

        /**
         * Only folder results are remembered, and the current item count is passed along with the
         * index.
         */
        public void savePosition(String userDbType, String parentFolderId, int index) {
            if (results != null) {
                FavoriteManager.getInstance().savePosition(userDbType, parentFolderId, index, results.size());
            }
        }

        /**
         * Count of folder results, else of word ids, else 0, which leaves the adapter empty.
         */
        public int getCount() {
            if (results != null) {
                return results.size();
            } else if (wordIds != null) {
                return wordIds.size();
            }
            return 0;
        }

        /**
         * Returns the item's original id, falls back to the word id list if the result entry is
         * null, and returns null when neither source exists.
         */
        public String getObjId(int index) {
            if (results != null) {
                ItemInFolder itemInFolder = results.get(index);
                if (itemInFolder != null) {
                    return itemInFolder.getOrgID();
                }
            }
            if (wordIds != null) {
                return wordIds.get(index);
            }
            return null;
        }

        /**
         * Requeries only when a folder query was run before, and swaps in the new results only if
         * they hold more items: going from 10 to 12 is taken, while 10 to 10 or 10 to 8 keeps the
         * old list.
         */
        public void refreshResult() {
            if (results != null && realm != null && parentFolderId != null) {
                RealmResults<ItemInFolder> newResults = FileQuery.query(realm, parentFolderId, sortMap, dbFilter, FileQueryOption.FOR_PAGER);
                if (newResults != null && newResults.size() > results.size()) {
                    results = newResults;
                }
            }
        }
    }

    /**
     * Unlike the stock FragmentPagerAdapter, pages are tagged and found by object id; the attach,
     * add and detach steps of one pager update share a single transaction that finishUpdate
     * commits.
     */
    private class WordDetailPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        private FragmentTransaction transaction = null;
        private Fragment currentPrimary = null;

        public WordDetailPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            String id = getObjIdAt(position);
            Fragment fragment;
            String tag = fragmentTag(container.getId(), id);
            fragment = fragmentManager.findFragmentByTag(tag);
            // A fragment created earlier is reattached with its state kept; a new one comes from
            // getItem.
            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                fragment = getItem(position);
                transaction.add(container.getId(), fragment, fragmentTag(container.getId(), id));
            }
            // Pages other than the primary one start with their menu and user-visible hint off;
            // setPrimaryItem turns them on.
            if (fragment != currentPrimary) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // Detaching keeps the fragment in the manager, so the tag lookup in instantiateItem
            // can reattach it later.
            transaction.detach(((Fragment) object));
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != currentPrimary) {
                if (currentPrimary != null) {
                    currentPrimary.setMenuVisibility(false);
                    currentPrimary.setUserVisibleHint(false);
                }
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                currentPrimary = fragment;
            }
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            if (transaction != null) {
                // The synchronous commit makes the fragments exist before the pager or
                // getFragmentAt looks for them.
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The arguments always name the object "Wort" and carry the folder, database type and
            // search flag the page fragment reads.
            Bundle bundle = new Bundle();
            bundle.putString("com.alvero.mojidict.extra.obj.id", pagerData.getObjId(position));
            bundle.putString("com.alvero.mojidict.extra.obj.name", "Wort");
            bundle.putString("com.alvero.mojidict.extra.user_db_type", userDbType);
            bundle.putString("com.alvero.mojidict.extra.obj.parent_folder_id", parentFolderId);
            bundle.putBoolean("com.alvero.mojidict.extra.support_list_search", supportListSearch);

            WordDetailFragment wordDetailFragment = new WordDetailFragment();
            wordDetailFragment.setArguments(bundle);
            return wordDetailFragment;
        }

        @Override
        public int getCount() {
            if (pagerData != null) {
                return pagerData.getCount();
            }
            return 0;
        }

        public String getObjIdAt(int position) {
            if (pagerData != null) {
                return pagerData.getObjId(position);
            }
            // Falls back to the position as text when no pagerData is set.
            return String.valueOf(position);
        }
    }

    /**
     * Collects the launch options; build writes every field, set or not, as an extra that onCreate
     * reads back.
     */
    public static class IntentBuilder {
        public Context context;
        public String objId;
        public String name;
        public String parentFolderId;
        public int showMode;
        public String userDbType;
        public int sortType;
        public ArrayList<String> wordIds;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder withObjId(String objId) {
            this.objId = objId;
            return this;
        }

        public IntentBuilder withWordIds(ArrayList<String> wordIds) {
            this.wordIds = wordIds;
            return this;
        }

        public IntentBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public IntentBuilder withParentFolderId(String parentFolderId) {
            this.parentFolderId = parentFolderId;
            return this;
        }

        public IntentBuilder withShowMode(int showMode) {
            this.showMode = showMode;
            return this;
        }

        public IntentBuilder withUserDbType(String userDbType) {
            this.userDbType = userDbType;
            return this;
        }

        public IntentBuilder withSortType(int sortType) {
            this.sortType = sortType;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, WordDetailsActivity.class);
            intent.putExtra("com.alvero.mojidict.extra.obj.id", objId);
            intent.putExtra("com.alvero.mojidict.extra.obj.name", name);
            intent.putExtra("com.alvero.mojidict.extra.obj.parent_folder_id", parentFolderId);
            intent.putExtra("com.alvero.mojidict.extra.show_mode", showMode);
            intent.putExtra("com.alvero.mojidict.extra.user_db_type", userDbType);
            intent.putExtra("com.alvero.mojidict.extra.sort_type", sortType);
            intent.putStringArrayListExtra("com.alvero.mojidict.extra.obj.wordIds", wordIds);
            return intent;
        }
    }

    /**
     * Opens a single word with no folder, the cache database, sort type -1 and show mode 0, which
     * hides the question bar.
     */
    public static Intent createIntent(Context context,
                                      String objId,
                                      String name) {
        return new IntentBuilder(context)
                .withObjId(objId)
                .withName(name)
                .withParentFolderId("")
                .withShowMode(0)
                .withUserDbType("cache")
                .withSortType(-1)
                .build();
    }

    /**
     * Opens a word inside a folder; with two or more items the pager starts at that word, and with
     * an empty folder the screen closes.
     */
    public static Intent createIntentWithFolder(Context context,
                                                String objId,
                                                String name,
                                                String folderId,
                                                int sortType,
                                                String userDbType) {
        return new IntentBuilder(context)
                .withObjId(objId)
                .withName(name)
                .withParentFolderId(folderId)
                .withShowMode(0)
                .withUserDbType(userDbType)
                .withSortType(sortType)
                .build();
    }

    /**
     * Like createIntent but with a question bar mode, where 1 or 2 shows the bar.
     */
    public static Intent createIntentForShowMode(Context context,
                                                 String objId,
                                                 String name,
                                                 int showMode) {
        return new IntentBuilder(context)
                .withObjId(objId)
                .withName(name)
                .withParentFolderId("")
                .withShowMode(showMode)
                .withUserDbType("cache")
                .withSortType(-1)
                .build();
    }

    /**
     * Opens a word among an id list; the pager is used when the list holds at least two ids,
     * starting at objId's index.
     */
    public static Intent createIntentForWordList(Context context,
                                                 String objId,
                                                 String name,
                                                 ArrayList<String> wordIds,
                                                 int showMode,
                                                 String userDbType) {
        return new IntentBuilder(context)
                .withObjId(objId)
                .withName(name)
                .withWordIds(wordIds)
                .withParentFolderId("")
                .withShowMode(showMode)
                .withUserDbType(userDbType)
                .withSortType(-1)
                .build();
    }

    @Override
    public String getPageName() {
        // A fixed string, not derived from the class at runtime.
        return "WordDetailsActivity";
    }
}
