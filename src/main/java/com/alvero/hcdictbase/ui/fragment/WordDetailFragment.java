/*
 * Shows one dictionary word as a scrolling list with a toolbar of actions for favoriting, opening
 * a web search, copying a share text, listing inflections, folding entries and closing. onCreate
 * reads the arguments, looks the word up across realms and records it as recent. onViewCreated
 * saves a copy into the cache or user database, builds the adapter, wires the toolbar and
 * registers for favorite callbacks. The host must then call loadTask to start the inflection parse
 * on a background executor and optional auto pronunciation. The favorite icon is driven by
 * currentFavItem, which combines userDBType, the word key and parentFolderId; onDestroy
 * unregisters and cancels pending work.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.mojidict.lookup.WortLookup;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.utils.RealmUtils;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Wort;
import com.alvero.hcbase.config.AppInfo;
import com.alvero.hcbase.config.AppStrings;
import com.alvero.hcbase.manager.FavoriteFolders;
import com.alvero.hcbase.manager.FavoriteManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcbase.settings.AppSettings;
import com.alvero.hcbase.sound.AutoSoundPlayer;
import com.alvero.hcbase.utils.ClipboardHelper;
import com.alvero.hcbase.utils.DisposableUtils;
import com.alvero.hcbase.utils.RecentWordRecorder;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.utils.WortSaver;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.ui.BrowserActivity;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcbase.widget.GuideItem;
import com.alvero.hcbase.widget.guide.GuideBuilder;
import com.alvero.hcbase.widget.guide.InflectorGuide;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.adapter.WordDetailAdapter;
import com.alvero.hcdictbase.inflection.JaForm;
import com.alvero.hcdictbase.inflection.JaFormHelper;
import com.alvero.hcdictbase.inflection.VerbType;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcdictbase.ui.JaInflectorActivity;
import com.alvero.hcdictbase.ui.WordDetailsActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Implements FavoriteListener so that, once registered in onViewCreated, the favorite manager can
 * report state changes for the shown word through onCacheFavStart and onCacheFavDone.
 */
public class WordDetailFragment extends BaseCompatFragment implements FavoriteManager.FavoriteListener {

    private Context context;
    private WordDetailAdapter mAdapter;
    private Disposable disposable;
    /**
     * Static and single-threaded, so inflection parses from every instance of this fragment run
     * one at a time, in the order they were submitted.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Created in onCreate on the main looper, so loadTask must not be called before onCreate;
     * onDestroy clears every callback still queued on it.
     */
    private Handler handler;

    /**
     * Built only the first time a word with inflections is shown while the guide flag is unset;
     * dismissed by a tap on the inflector button or by updateStatus.
     */
    private InflectorGuide newJaInflectorGuide;
    /**
     * @param userDBType default is 'cache'
     */
    private String userDBType = "cache";
    /***
     * 某个单词所属的收藏夹
     */
    private String parentFolderId;

    /**
     * 当前单词是否有日语变形
     */
    private boolean hasJaForm = false;

    /**
     * Filled from the parse result on the main thread; the inflector button refuses to open while
     * it is null.
     */
    private VerbType verbType = null;

    /**
     * Read from the arguments; decides whether the more button is shown at all.
     */
    private boolean supportListSearch = false;

    /**
     * Resolved once in onCreate and may stay null when no realm has the word, which is why every
     * toolbar handler checks it first.
     */
    private Wort mWord;

    private ImageView closeView;
    private ImageView foldUnFoldView;
    private ImageView browseWebButton;
    private ImageView add2favBtn;
    private ImageView jaInflectorBtn;
    private ImageView shareWordView;
    private ImageView moreView;

    /**
     * Set only when the attached context implements the callback interface; otherwise the search
     * menu item has no effect.
     */
    private IWordDetailCallback wordDetailCallback;

    /**
     * Kept across view recreation so the same inflated layout is reused instead of being inflated
     * again.
     */
    private View view;

    private View bottomToolBar;

    /**
     * Read once when the fragment object is constructed; loadTheme, updateFavBtn and
     * onCacheFavDone all tint from this snapshot.
     */
    private Theme currentTheme = UiHelper.getInstance().getCurrentTheme();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (this.context instanceof IWordDetailCallback) {
            wordDetailCallback = (IWordDetailCallback) context;
        }
    }

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String wordId = bundle.getString("com.alvero.mojidict.extra.obj.id");
            String title = bundle.getString("com.alvero.mojidict.extra.obj.name");
            String dbType = bundle.getString("com.alvero.mojidict.extra.user_db_type");
            parentFolderId = bundle.getString("com.alvero.mojidict.extra.obj.parent_folder_id");
            supportListSearch = bundle.getBoolean("com.alvero.mojidict.extra.support_list_search");
            // A missing or empty database type leaves the default of "cache".
            if (!TextUtils.isEmpty(dbType)) {
                userDBType = dbType;
            }
            // Realm order sets precedence: the null check means the first realm that finds the
            // word wins, and later realms in the loop are skipped even when they also hold that
            // id.
            for (Realm realm : RealmProvider.getRealms(true, true)) {
                if (mWord == null) {
                    mWord = WortLookup.find(realm, wordId, title);
                }
            }
            if (mWord != null) {
                // The recent-word record always goes to the cache database, whatever userDBType
                // is.
                RecentWordRecorder.getInstance().record(RealmProvider.getCacheDb(true).realm, mWord);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the real container attaches it when the view is returned.
        if (view == null) {
            view = inflater.inflate(AppResources.LayoutRes.fragment_word_detail, null);
        }
        // A view can have only one parent, so a reused view is detached from its old container
        // first; returning it still attached would make the fragment manager's addView throw
        // IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWord != null) {
            // "cache" saves into the cache database and "31" into the user database, both compared
            // case-insensitively; any other type saves nothing, but the adapter is still built.
            if ("cache".equalsIgnoreCase(userDBType)) {
                WortSaver.save(RealmProvider.getCacheDb(true).realm, mWord);
            } else if ("31".equalsIgnoreCase(userDBType)) {
                WortSaver.save(RealmProvider.getUserDb(true).realm, mWord);
            }
            mAdapter = new WordDetailAdapter(mWord);
        }
        recyclerView = view.findViewById(AppResources.IdRes.wordDetailsRecyclerView);
        // Without a found word there is no adapter, and the list stays empty while the toolbar is
        // still prepared.
        if (mAdapter != null) {
            recyclerView.setItemAnimator(mAdapter.getItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Finds and wires the toolbar views; loadInflectorTask and the favorite callbacks use
        // those fields, so they depend on this having run.
        prepareComponents(view);
        // Registered only after add2favBtn exists, because onCacheFavDone changes its icon.
        FavoriteManager.getInstance().register(this);
    }

    /**
     * Public entry point for the host: starts the delayed inflection lookup, then the auto
     * pronunciation; it needs onCreate and onViewCreated to have run.
     */
    public void loadTask() {
        loadInflectorTask();
        autoPlaySoundTask();
    }

    /**
     * 加载自动发音
     */
    private void autoPlaySoundTask() {
        FragmentActivity activity = getActivity();
        // No activity means the fragment is detached, so no sound is played.
        if (activity == null) {
            return;
        }
        if (AppSettings.getInstance().isAutoPlaySound()) {
            AutoSoundPlayer.getInstance().play(activity, mWord, true);
        }
    }

    /**
     * 加载变形任务
     */
    private void loadInflectorTask() {
        // Once forms were found, later calls skip parsing. After a negative result, every call
        // parses again. A word found in no realm has no forms, and its button stays hidden.
        if (hasJaForm || mWord == null) {
            return;
        }
        // Cancels a subscription from an earlier call; the new one is only assigned inside the
        // delayed runnable, 200 ms later.
        DisposableUtils.dispose(disposable);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The word key is read when the runnable runs, and the lookup inside the map
                // reopens the word from realms obtained on the worker thread instead of using
                // mWord there.
                disposable = Observable.just(mWord.getPk())
                        .map(new Function<String, Pair<VerbType, List<JaForm>>>() {
                            @Override
                            public Pair<VerbType, List<JaForm>> apply(String wordId) {
                                // These realms are opened on the executor thread and closed on
                                // both return paths before the result leaves the map.
                                List<Realm> realms = RealmProvider.getRealms(false, true);
                                Wort wort = WortLookup.find(realms, wordId);
                                if (wort == null) {
                                    RealmUtils.close(realms);
                                    // A pair of nulls is returned rather than null because RxJava
                                    // 2 rejects null values from map; the subscriber treats the
                                    // null parts as "no forms".
                                    return new Pair<>(null, null);
                                }
                                Pair<VerbType, List<JaForm>> pair = JaFormHelper.parse(wort);
                                RealmUtils.close(realms);
                                return pair;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.from(EXECUTOR))
                        .subscribe(new Consumer<Pair<VerbType, List<JaForm>>>() {
                            @Override
                            public void accept(Pair<VerbType, List<JaForm>> pair) {
                                if (pair == null) {
                                    jaInflectorBtn.setVisibility(View.GONE);
                                    hasJaForm = false;
                                    return;
                                }
                                verbType = pair.first;
                                List<JaForm> jaForms = pair.second;
                                // Any missing part, whether no verb type, no form list or an empty
                                // list, hides the button and leaves hasJaForm false so a later
                                // loadTask retries.
                                if (jaForms == null || jaForms.isEmpty() || verbType == null) {
                                    jaInflectorBtn.setVisibility(View.GONE);
                                    hasJaForm = false;
                                } else {
                                    hasJaForm = true;
                                    jaInflectorBtn.setVisibility(View.VISIBLE);
                                    // The flag is saved before the guide is built and shown, so
                                    // the guide appears at most once per install even if this
                                    // fragment goes away before the delayed show.
                                    if (!AppSettings.getInstance().isJaInflectorGuideShown()) {
                                        AppSettings.getInstance().setJaInflectorGuideShown(true);
                                        newJaInflectorGuide = new GuideBuilder()
                                                .anchorTo(jaInflectorBtn)
                                                .setOffset(180)
                                                .setCancelable(true)
                                                .setOutsideTouch(true)
                                                .setShowArrow(false)
                                                .setBackgroundColor(AppResources.ColorRes.fav_guide_fulling_color)
                                                .setContent(new GuideItem(context, AppResources.StringRes.ja_inflector_guide) {
                                                    @Override
                                                    public int getAnchor() {
                                                        return 2;
                                                    }

                                                    @Override
                                                    public int getFitPosition() {
                                                        return Gravity.TOP;
                                                    }
                                                })
                                                .build();
                                        newJaInflectorGuide.setAnimate(true);
                                        // Shown 200 ms later through the button's own queue,
                                        // giving the newly visible button time to be laid out
                                        // before the guide anchors to it.
                                        jaInflectorBtn.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                newJaInflectorGuide.show(getActivity());
                                            }
                                        }, 200);
                                    }
                                }
                            }
                        });
            }
        }, 200);
    }

    private void prepareComponents(View view) {
        browseWebButton = view
                .findViewById(AppResources.IdRes.word_details_toolbar_browse_web);
        browseWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWord == null) {
                    return;
                }
                Intent intent = BrowserActivity.createIntent(context, mWord.getSpell());
                startActivity(intent);
            }
        });
        foldUnFoldView = view
                .findViewById(AppResources.IdRes.word_details_toolbar_fold_unfold);
        foldUnFoldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.toggleFold();
                }
            }
        });
        add2favBtn = view.findViewById(AppResources.IdRes.word_details_toolbar_star_unstar);
        updateFavBtn();
        add2favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWord == null) {
                    return;
                }
                // The activity is cast to BaseActivity, so a host of any other type would throw
                // ClassCastException when the star is tapped.
                FavoriteManager.getInstance().selectFolder(FavoriteFolders
                        .create(getActivity(), 0), currentFavItem(), (BaseActivity) getActivity(), new FavoriteManager.FavoriteCallback() {
                    @Override
                    public void onDone(FavoriteManager.FavItem favItem) {
                        if (favItem != null) {
                            // Only an empty folder id is replaced, so the first folder chosen
                            // stays the one used by currentFavItem for cache words.
                            if (TextUtils.isEmpty(parentFolderId)) {
                                parentFolderId = favItem.folderId;
                            }
                            updateFavBtn();
                        }
                        // Runs even when favItem is null, so the details activity is asked to
                        // refresh after every folder dialog.
                        WordDetailsActivity.notifyRefresh();
                    }
                });
            }
        });
        // Type "2" or a disabled favorite manager hides the star; the click listener above is
        // attached either way.
        if ("2".equalsIgnoreCase(userDBType)
                || !FavoriteManager.getInstance().isEnabled()) {
            add2favBtn.setVisibility(View.GONE);
        } else {
            add2favBtn.setVisibility(View.VISIBLE);
        }
        closeView = view.findViewById(AppResources.IdRes.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // A destroyed activity is not asked to go back.
                if (!activity.isDestroyed()) {
                    activity.onBackPressed();
                }
            }
        });
        bottomToolBar = view.findViewById(AppResources.IdRes.bottom_normal_bar);
        jaInflectorBtn = view.findViewById(AppResources.IdRes.jaInflectorBtn);
        jaInflectorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (newJaInflectorGuide != null) {
                    newJaInflectorGuide.dismiss();
                }
                // verbType is null until a parse succeeds, so a tap before then only dismisses the
                // guide.
                if (verbType == null || mWord == null) {
                    return;
                }
                startActivity(JaInflectorActivity.start(view.getContext(), mWord.getPk()));

            }
        });
        shareWordView = view
                .findViewById(AppResources.IdRes.word_details_toolbar_share);
        shareWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWord == null) {
                    return;
                }
                // Produces the title, the start separator, the app name joined directly to the
                // word key with no space, the end separator, then a newline and the brief; the
                // result goes to the clipboard rather than a share sheet.
                String text = StringUtils.format("%s %s %s%s %s\n%s",
                        mWord.formalTitle(), AppStrings.SHARE_SEP_START, AppInfo.appName, mWord.getPk(), AppStrings.SHARE_SEP_END,
                        mWord.generateBrief());
                ClipboardHelper.copy(v.getContext(), text);
            }
        });
        moreView = view.findViewById(AppResources.IdRes.word_details_toolbar_more);
        if (supportListSearch) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A themed context is used so the popup follows the app theme rather than the raw
                // view context.
                PopupMenu popupMenu = new PopupMenu(UiHelper.getThemedContext(v.getContext()), v);
                popupMenu.inflate(AppResources.MenuRes.word_detail_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == AppResources.IdRes.word_search) {
                            if (wordDetailCallback != null) {
                                wordDetailCallback.showListSearch();
                            }
                            // The search item reports the click as handled even when no callback
                            // is set; other items return false.
                            return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Decides the icon from the manager's current state: a tinted star when not a favorite, and an
     * unstar with the tint cleared when it is.
     */
    private void updateFavBtn() {
        if (!FavoriteManager.getInstance().isFavorite(currentFavItem())) {
            add2favBtn.setImageTintList(currentTheme.getTintList(context));
            add2favBtn.setImageResource(AppResources.DrawableRes.ic_action_star);
        } else {
            add2favBtn.setImageTintList(null);
            add2favBtn.setImageResource(AppResources.DrawableRes.ic_action_unstar);
        }
        // Asks the manager to refresh this same item; a result later reaching onCacheFavDone
        // redraws the icon with the same rule.
        FavoriteManager.getInstance().refreshFavorite(currentFavItem());
    }

    /**
     * The star button gets no tint here because its tint depends on favorite state and is set by
     * updateFavBtn and onCacheFavDone.
     */
    @Override
    protected void loadTheme() {
        // The list background comes from the custom word detail theme; the toolbar uses
        // currentTheme.
        recyclerView.setBackground(UiHelper.getInstance()
                .getTheme("CUSTOM_WORD_DETAIL_THEME", WordDetailTheme.class).getBackground());
        bottomToolBar.setBackground(currentTheme.getBarBackground(context));
        closeView.setImageTintList(currentTheme.getTintList(context));
        foldUnFoldView.setImageTintList(currentTheme.getTintList(context));
        browseWebButton.setImageTintList(currentTheme.getTintList(context));
        shareWordView.setImageTintList(currentTheme.getTintList(context));
        moreView.setImageTintList(currentTheme.getTintList(context));

        closeView.setBackground(currentTheme.getItemBackground(context));
        foldUnFoldView.setBackground(currentTheme.getItemBackground(context));
        browseWebButton.setBackground(currentTheme.getItemBackground(context));
        add2favBtn.setBackground(currentTheme.getItemBackground(context));
        shareWordView.setBackground(currentTheme.getItemBackground(context));
        moreView.setBackground(currentTheme.getItemBackground(context));
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no favorite callback reaches this fragment while it is being torn
        // down.
        FavoriteManager.getInstance().unregister(this);
        super.onDestroy();
        updateStatus();
        // Drops any pending 200 ms inflection runnable so no subscription starts after destroy,
        // then disposes one that already started.
        handler.removeCallbacksAndMessages(null);
        DisposableUtils.dispose(disposable);
    }

    /**
     * 更新弹窗状态
     */
    public void updateStatus() {
        if (newJaInflectorGuide != null) {
            newJaInflectorGuide.dismiss();
        }
    }

    @Override
    public void onCacheFavStart() {
        if (isActivityDestroyed()) {
            return;
        }
    }

    @Override
    public void onCacheFavDone(FavoriteManager.FavItem favItem, boolean isFavorite) {
        if (isActivityDestroyed()) {
            return;
        }
        // Events for other words, folders or database types are ignored; only a match with the
        // current item changes the icon.
        if (currentFavItem().equals(favItem)) {
            if (!isFavorite) {
                add2favBtn.setImageTintList(currentTheme.getTintList(context));
                add2favBtn.setImageResource(AppResources.DrawableRes.ic_action_star);
            } else {
                add2favBtn.setImageTintList(null);
                add2favBtn.setImageResource(AppResources.DrawableRes.ic_action_unstar);
            }
        }
    }

    /**
     * Builds the item that the favorite manager compares: cache words carry parentFolderId, other
     * types carry an empty folder id, and a missing word gives an empty key. Example: type "31"
     * and key "abc" give ("31", word, "abc", "").
     */
    private FavoriteManager.FavItem currentFavItem() {
        if ("cache".equals(userDBType)) {
            return FavoriteManager.FavItem.of(userDBType,
                    ItemInFolder.TargetType.TYPE_WORD,
                    mWord != null ? mWord.getPk() : "", parentFolderId);
        }
        return FavoriteManager.FavItem.of(userDBType,
                ItemInFolder.TargetType.TYPE_WORD,
                mWord != null ? mWord.getPk() : "", "");
    }

    /**
     * Implemented by the host context and picked up in onAttach; the more menu's search item calls
     * showListSearch.
     */
    public interface IWordDetailCallback {

        void showListSearch();
    }
}
