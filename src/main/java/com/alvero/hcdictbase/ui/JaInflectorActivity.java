/*
 * Shows the inflected forms of one word, given by the obj_id extra. onCreate looks the word up and
 * closes the screen if the id is empty or no word is found. Otherwise it builds the title from the
 * word's spelling and the verb_desc extra, and sets up the list. loadInflections then reads the
 * word again by primary key on a new thread and has JaFormHelper parse it into a verb type and a
 * list of forms. Both go to the main thread, where the adapter gets the items and the title is
 * rebuilt from the verb type. The stored subscription is disposed on the next load and in
 * onDestroy.
 */
package com.alvero.hcdictbase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.decoration.recycler.AdapterItemDecoration;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.utils.RealmUtils;
import com.zalveno.mojidict.lookup.WortLookup;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.utils.DisposableUtils;
import com.alvero.hcbase.widget.RecyclerViewFastScroller;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.adapter.InflectionAdapter;
import com.alvero.hcdictbase.inflection.InflectionItem;
import com.alvero.hcdictbase.inflection.InflectionItems;
import com.alvero.hcdictbase.inflection.JaFormHelper;
import com.alvero.hcdictbase.inflection.VerbType;
import com.alvero.hcdictbase.theme.UserDataBackupTheme;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class JaInflectorActivity extends BaseActivity {

    private RecyclerView          recyclerView;
    private RecyclerViewFastScroller fastScroller;
    private Toolbar               toolbar;
    private TextView              titleView;

    private InflectionAdapter     adapter;
    private Disposable            subscription;

    /**
     * Kept from the word found in onCreate, so showInflectionTitle can rebuild the title without
     * the word object.
     */
    private String                spell;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_ja_inflector);
        UiHelper.getInstance().register("USER_DATA_BACKUP_THEME", new UserDataBackupTheme(), UserDataBackupTheme.class);

        String wordId = getIntent().getStringExtra("obj_id");
        // verb_desc is optional: start only puts obj_id, so posDesc can be null until a loaded
        // verb type replaces the title.
        String posDesc = getIntent().getStringExtra("verb_desc");
        if (TextUtils.isEmpty(wordId)) {
            finish();
            return;
        }

        // These realms serve only the first lookup on the main thread; the worker opens its own
        // set.
        List<Realm> realms = RealmProvider.getRealms(true, true);
        Wort word = WortLookup.find(realms, wordId);
        if (word == null) {
            finish();
            return;
        }
        spell = word.getSpell();

        setupViews(word, posDesc);

        loadInflections(word);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // adapter is null when onCreate returned early, before setupViews.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private void setupViews(Wort word, String posDesc) {
        toolbar = findViewById(AppResources.IdRes.toolbar);
        setupToolbar(toolbar);

        titleView = findViewById(AppResources.IdRes.title);
        titleView.setText(getString(AppResources.StringRes.ja_inflector_title, word.getSpell() + "（" + posDesc + "）"));
        toolbar.setNavigationIcon(AppResources.DrawableRes.ic_arrow_white_back);

        recyclerView = findViewById(AppResources.IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setBackground(UiHelper.getInstance().getCurrentTheme().getBackground());

        fastScroller = findViewById(AppResources.IdRes.fastScroller);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setViews(AppResources.LayoutRes.recycler_view_fast_scroller__fast_scroller,
                AppResources.IdRes.fastscroller_bubble,
                AppResources.IdRes.fastscroller_handle);

        adapter = new InflectionAdapter();
        recyclerView.addItemDecoration(new AdapterItemDecoration(adapter));
        recyclerView.setAdapter(adapter);
    }

    private void loadInflections(Wort word) {
        // Disposing any earlier subscription first keeps at most one load running per activity.
        DisposableUtils.dispose(subscription);
        // Only the primary key crosses to the worker thread; a Realm belongs to the thread that
        // opened it, so the word is fetched again there.
        subscription = Observable.just(word.getPk())
                .map(new Function<String, Pair<VerbType, List<InflectionItem>>>() {
                    @Override
                    public Pair<VerbType, List<InflectionItem>> apply(String wordId) throws Exception {
                        List<InflectionItem> items = new ArrayList<>();
                        List<Realm> realms = RealmProvider.getRealms(false, true);

                        final Wort word = WortLookup.find(realms, wordId);
                        // If the word is no longer found, the realms are still closed and an empty
                        // item list is returned, so the list stays empty.
                        if (word == null) {
                            RealmUtils.close(realms);
                            return new Pair<>(VerbType.fromString(""), items);
                        }

                        // parse returns a raw Pair whose first element is the verb type and second
                        // the list of forms; they are cast here and the forms are wrapped into
                        // adapter items.
                        Pair result = JaFormHelper.parse(word);
                        List inflectionWords = (List) result.second;
                        VerbType verbType = (VerbType) result.first;
                        // Realms are closed only after JaFormHelper.parse has finished reading from
                        // the word.
                        RealmUtils.close(realms);

                        return new Pair<>(verbType, InflectionItems.wrap(inflectionWords));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Pair<VerbType, List<InflectionItem>>>() {
                    @Override
                    public void accept(Pair<VerbType, List<InflectionItem>> result) throws Exception {
                        // Runs on the main thread because of observeOn, while subscribeOn puts the
                        // lookup and parsing on a new thread.
                        adapter.setItems(result.second);
                        // A null verb type keeps the title built in setupViews.
                        if (result.first != null) {
                            showInflectionTitle(result.first.getTitle());
                        }
                    }
                });
    }

    private void showInflectionTitle(String posDesc) {
        titleView.setText(getString(AppResources.StringRes.ja_inflector_title, spell + "（" + posDesc + "）"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending load from delivering its items to the adapter of a destroyed
        // screen.
        DisposableUtils.dispose(subscription);
    }

    /**
     * @param context    Context
     * @param wordId     String
     */
    public static Intent start(Context context, String wordId) {
        // Returns the intent without starting it; the caller launches it and may add a verb_desc
        // extra for the first title.
        Intent intent = new Intent(context, JaInflectorActivity.class);
        intent.putExtra("obj_id", wordId);
        return intent;
    }

    @Override
    public String getPageName() {
        return "JaInflectorActivity";
    }
}
