/*
 * Shows one word's details, either on its own or as a swipeable pager over the items of a user
 * folder. onCreate reads the extras written by createIntent. A word id plus name is looked up in
 * the dictionary database, and a folder id queries that folder's items from a user Realm, sorted
 * by the order the sort extra selects. With two or more items, a ViewPager of WordDetailFragment
 * pages opens at the given word or the last saved position; each page change updates the index
 * label and saves the position through FavoriteManager. Otherwise a single fragment is added, and
 * if nothing is found the activity finishes. showMode sets up the bottom question bar.
 */
package com.alvero.hcbase.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileQuery;
import com.zalveno.mojidict.core.files.FileQueryOption;
import com.zalveno.mojidict.core.files.FileSortKey;
import com.zalveno.mojidict.core.files.FolderSortType;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;
import com.alvero.hcbase.R;
import com.alvero.hcbase.manager.FavoriteManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.fragment.WordDetailFragment;
import com.alvero.hcbase.util.DrawableUtils;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.pager.transforms.effect.PagerTransformer;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.EnumMap;

/**
 * 单词详情界面
 * 内部有两种组合方式：<br/>
 * 1. folder ID + 起始 obj ID (分页显示); <br/>
 * 2. obj classname + objID (单纯显示).
 */
public class WordDetailsActivity extends BaseActivity {

    private static final String TAG = "WordDetailsActivity";

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private TextView pageIndexView;

    /**
     * Default database type, replaced when the extra is non-empty; it selects the user Realm and
     * is passed to FavoriteManager and to every pager page.
     */
    private String userDbType = "30";
    /**
     * Zero-based; updatePageIndex shows it one-based.
     */
    private int currentIndex = 0;//当前分页索引

    /**
     * Null unless a folder id was given; the pager adapter and the position saving read it live,
     * not a copy.
     */
    private RealmResults<ItemInFolder> folderItems;
    private View questionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, shared with the current details screen, holds its list search panel, which reads this theme.
        UiHelper.getInstance().register("CUSTOM_WORD_DETAIL_THEME", new WordDetailTheme(), WordDetailTheme.class);
        setContentView(R.layout.activity_word_details);

        pageIndexView = findViewById(R.id.pageIndex);

        Intent intent = getIntent();
        String wordId = intent.getStringExtra("com.alvero.mojidict.extra.obj.id");
        final String folderId = intent.getStringExtra("com.alvero.mojidict.extra.obj.parent_folder_id");
        int sortId = intent.getIntExtra("com.alvero.mojidict.extra.sort_type", -1);
        String wordName = intent.getStringExtra("com.alvero.mojidict.extra.obj.name");
        int showMode = intent.getIntExtra("com.alvero.mojidict.extra.show_mode", 0);
        String dbType = intent.getStringExtra("com.alvero.mojidict.extra.user_db_type");
        boolean isShowPager = false;
        int size = 0;
        Wort givenWord = null;
        if (!TextUtils.isEmpty(dbType)) {
            this.userDbType = dbType;
        }

        // Both id and name are needed; if the lookup fails the activity finishes, even when a
        // folder id was also given.
        if (!TextUtils.isEmpty(wordId) && !TextUtils.isEmpty(wordName)) {
            Wort word = WortLookup.find(RealmProvider.getDictDb(true).realm, wordId, wordName);
            if (null == word) {
                finish();
                return;
            }
            // Counting the given word as one item lets it pass the size check below when there is
            // no folder.
            size = 1;
            givenWord = word;
        }

        if (!TextUtils.isEmpty(folderId)) {
            Realm realm = RealmProvider.getUserRealm(true, this.userDbType, folderId).realm;
            FolderSortType sortType = null;
            for (FolderSortType item : FolderSortType.values()) {
                if (item.getValue() == sortId) {
                    sortType = item;
                    break;
                }
            }
            EnumMap<FileSortKey, Sort> sortMap;
            // A sort id of -1, or one that matches no FolderSortType, falls back to ascending target id,
            // then ascending creation date, then descending target type.
            if (sortId != -1 && sortType != null) {
                sortMap = sortType.getSortMap();
            } else {
                sortMap = new EnumMap<>(FileSortKey.class);
                sortMap.put(FileSortKey.TARGETID, Sort.ASCENDING);
                sortMap.put(FileSortKey.CREATIONDATE, Sort.ASCENDING);
                sortMap.put(FileSortKey.TARGETTYPE, Sort.DESCENDING);
            }
            this.folderItems = FileQuery.query(realm, folderId, sortMap, null, FileQueryOption.FOR_PAGER);
            if (folderItems != null) {
                // Read before the size check but used only when no word was given.
                int savedPosition = FavoriteManager.getInstance().getPosition(this.userDbType, folderId);
                size = this.folderItems.size();
                // Paging is used only for two or more items. With a single item, the branch below
                // shows it in one fragment.
                if (size >= 2) {
                    isShowPager = true;
                    if (null != givenWord) {
                        // 有指定word id, 尝试跳转
                        for (int i = 0; i < size; i++) {
                            String itemId = folderItems.get(i).getOrgID();
                            if (wordId.equals(itemId)) {
                                currentIndex = i;
                                break;
                            }
                        }
                    } else {
                        // 无指定word, 尝试使用上次打开的
                        if (savedPosition >= size || savedPosition < 0) {
                            savedPosition = 0;  // reset
                        }
                        currentIndex = savedPosition;
                    }
                }
            }
        }
        // Reached with nothing to show, e.g. no word given and an empty or missing folder.
        if (size <= 0) {
            finish();
            return;
        }

        fragmentManager = getSupportFragmentManager();

        if (isShowPager) {
            viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new WordDetailPagerAdapter(fragmentManager));
            // The listener is added after this call, so the initial page is not saved; the label
            // is set instead by the updatePageIndex call after this branch.
            viewPager.setCurrentItem(currentIndex);
            viewPager.setPageTransformer(true, new PagerTransformer());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentIndex = position;
                    updatePageIndex();
                    // Stored per database type and folder, so getPosition can reopen this page
                    // next time.
                    FavoriteManager.getInstance().savePosition(userDbType, folderId, position, folderItems.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else if (savedInstanceState == null) {
            // All intent extras are passed through to the fragment, including show mode and
            // database type.
            Bundle bundle = intent.getExtras();
            if (null == givenWord) {
                // No word given: the folder's one item is shown, as a page of the pager would be.
                bundle.putString("com.alvero.mojidict.extra.obj.id", folderItems.get(0).getOrgID());
                bundle.putString("com.alvero.mojidict.extra.obj.name", "Wort");
            }
            WordDetailFragment fragment = new WordDetailFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rootView, fragment);
            transaction.commitNowAllowingStateLoss();
        }

        updatePageIndex();
        updateQuestionBar(showMode);
    }

    private void updatePageIndex() {
        // Without a folder the total is 1, so a lone word reads "1/1", as does a one-item folder.
        pageIndexView.setText(StringUtils.format("%d/%d", currentIndex + 1, null == folderItems ? 1 : folderItems.size()));
    }

    private void updateQuestionBar(int showMode) {
        this.questionBar = findViewById(R.id.questionBar);
        // Mode 0, the default, or any other value hides the bar.
        if (showMode == 1 || showMode == 2) {
            questionBar.setVisibility(View.VISIBLE);
        } else {
            questionBar.setVisibility(View.GONE);
        }

        final View closeBtn = findViewById(R.id.closeActivity);
        View nextBtn = findViewById(R.id.question_next);
        // For modes other than 1 and 2 the layout's own backgrounds and next-button visibility are
        // kept; the click listeners below are set in every mode.
        if (showMode == 1) {//显示下一个
            closeBtn.setBackground(DrawableUtils.createDrawable(Color.WHITE, Color.parseColor("#F4612C"), 0));
            nextBtn.setBackground(DrawableUtils.createDrawable(Color.WHITE, Color.parseColor("#78A24C"),0));
            nextBtn.setVisibility(View.VISIBLE);
        } else if (showMode == 2) {//不显示下一个
            nextBtn.setVisibility(View.GONE);
            closeBtn.setBackground(DrawableUtils.createDrawable(Color.WHITE, Color.parseColor("#3E7EF6"), 0));
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets no result, so the caller gets the default canceled result.
                finish();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller can tell the next button from close by this RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back press has started finishing the activity, replacing its exit
        // animation with the slide-out.
        overridePendingTransition(R.anim.slide_in_to_right, R.anim.slide_out_to_right);
    }

    public static Intent createIntent(Context context, String wordId, String wordName) {
        // An empty folder id skips the folder query, show mode 0 hides the question bar, and sort
        // -1 selects the fallback order.
        return createIntent(context, wordId, wordName, "", 0, "30", -1);
    }

    /**
     * Sort comes before userDbType here but is the last argument of the full overload, so the two orders
     * must not be mixed up.
     */
    public static Intent createIntent(Context context, String wordId, String wordName, String folderId, int sort, String userDbType) {
        return createIntent(context, wordId, wordName, folderId, 0, userDbType, sort);
    }

    public static Intent createIntent(Context context, String wordId, String wordName, int showType) {
        // Same as the three-argument overload but with a show mode, so the question bar can be
        // shown for a single word.
        return createIntent(context, wordId, wordName, "", showType, "30", -1);
    }

    /**
     * @param context   上下文
     * @param wordId    单词ID
     * @param wordName  对象名称
     * @param folderId  收藏夹Id
     * @param showType  显示类型
     * @param userDbType 数据类型
     * @param sort      排序
     */
    public static Intent createIntent(Context context, String wordId, String wordName, String folderId, int showType, String userDbType, int sort) {
        Intent intent = new Intent(context, WordDetailsActivity.class);
        intent.putExtra("com.alvero.mojidict.extra.obj.id", wordId);
        intent.putExtra("com.alvero.mojidict.extra.obj.name", wordName);
        intent.putExtra("com.alvero.mojidict.extra.obj.parent_folder_id", folderId);
        intent.putExtra("com.alvero.mojidict.extra.show_mode",showType);
        intent.putExtra("com.alvero.mojidict.extra.user_db_type",userDbType);
        intent.putExtra("com.alvero.mojidict.extra.sort_type",sort);
        return intent;
    }

    private class WordDetailPagerAdapter extends FragmentPagerAdapter {

        public WordDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the folder item's id, a fixed name and the database type; if the item
            // is null the fragment gets an empty bundle.
            Bundle args = new Bundle();
            ItemInFolder folderItem = folderItems.get(position);
            if (null != folderItem) {
                args.putString("com.alvero.mojidict.extra.obj.id", folderItem.getOrgID());
                args.putString("com.alvero.mojidict.extra.obj.name", "Wort");
                args.putString("com.alvero.mojidict.extra.user_db_type",userDbType);
            }
            WordDetailFragment fragment = new WordDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero when no folder was queried, though the pager is only set up when the folder has
            // at least two items.
            return null != folderItems ? folderItems.size() : 0;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
