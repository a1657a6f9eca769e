/*
 * Shows the details of one dictionary word with a toolbar for web lookup, folding, starring and
 * closing. onCreate reads the word id, name and user database type from the arguments, looks the
 * word up in the dictionary realm and records it as recent. onViewCreated records it again into
 * the realm chosen by the type, attaches a WordDetailAdapter when the word was found, then
 * prepareComponents wires the toolbar. The type also shapes the favourite key and whether the star
 * is shown; the theme is read once in the constructor and applied in loadTheme.
 */
package com.alvero.hcbase.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;
import com.alvero.hcbase.R;
import com.alvero.hcdictbase.adapter.WordDetailAdapter;
import com.alvero.hcbase.manager.FavoriteFolders;
import com.alvero.hcbase.manager.FavoriteManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcbase.utils.RecentWordRecorder;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.ui.BrowserActivity;

public class WordDetailFragment extends BaseCompatFragment {

    /**
     * User database type, "30" unless the arguments carry a non-empty value; it picks where
     * onViewCreated records the word and is part of every favourite key.
     */
    private String userDBType = "30";
    private Wort mWord;
    private ImageView add2favBtn, browseWebButton, foldUnFoldView;

    private WordDetailAdapter mAdapter;
    /**
     * Read once from UiHelper in the constructor and used for the star tint and in loadTheme.
     */
    private WordDetailTheme wordDetailTheme;
    private ImageView closeView;
    private RecyclerView recyclerView;
    private Context context;
    private View bottomToolBar, view;

    public WordDetailFragment() {
        wordDetailTheme = UiHelper.getInstance().getWordDetailTheme();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String wordId = bundle.getString("com.alvero.mojidict.extra.obj.id");
            String wordName = bundle.getString("com.alvero.mojidict.extra.obj.name");
            String dbType = bundle.getString("com.alvero.mojidict.extra.user_db_type");

            // A missing or empty type keeps the default "30".
            if (!TextUtils.isEmpty(dbType)) {
                userDBType = dbType;
            }

            // Looked up by both id and name; when nothing is found mWord stays null, no recent
            // record is made, and the adapter and word-based button actions are skipped later.
            mWord = WortLookup.find(RealmProvider.getDictDb(true).realm, wordId, wordName);
            if (mWord != null) {
                // This record is always written to the "30" user database, whatever userDBType holds.
                RecentWordRecorder.getInstance().record(RealmProvider.getUserRealm(true, "30", "").realm, mWord);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field and returned on every call; it is detached from
        // any old parent first, since a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_word_detail, null);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return this.view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.wordDetailsRecyclerView);
        if (mWord != null) {
            // Only types "30" and "31", compared case-insensitively, are recorded here, each into
            // its own realm; any other type records nothing.
            if ("30".equalsIgnoreCase(userDBType)) {
                RecentWordRecorder.getInstance().record(RealmProvider.getUserRealm(true, "30", "").realm, mWord);
            } else if ("31".equalsIgnoreCase(userDBType)) {
                RecentWordRecorder.getInstance().record(RealmProvider.getUserDb(true).realm, mWord);
            }

            // Adapter and layout manager are set only when a word was found; otherwise the list
            // stays empty but the toolbar is still wired.
            mAdapter = new WordDetailAdapter(mWord);
            recyclerView.setItemAnimator(mAdapter.getItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        prepareComponents(view);
    }

    private void prepareComponents(View view) {
        browseWebButton = view.findViewById(R.id.word_details_toolbar_browse_web);
        browseWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWord == null) {
                    return;
                }

                startActivity(BrowserActivity.createIntent(context, mWord.getSpell()));
            }
        });
        foldUnFoldView = view.findViewById(R.id.word_details_toolbar_fold_unfold);
        foldUnFoldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.toggleFold();
                }
            }
        });
        add2favBtn = view.findViewById(R.id.word_details_toolbar_star_unstar);
        // Sets the icon before any click, so it shows the current favourite state when the screen
        // opens.
        updateFavBtn();
        add2favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWord == null) {
                    return;
                }

                // Lets FavoriteManager offer folders for this word's key, which needs the host
                // activity to be a BaseActivity; once done, updateFavBtn re-reads the favourite
                // state instead of using the returned item.
                FavoriteManager.getInstance().selectFolder(FavoriteFolders.create(getActivity(), 0), favItem(), (BaseActivity) getActivity(),
                        new FavoriteManager.FavoriteCallback() {
                            @Override
                            public void onDone(FavoriteManager.FavItem favItem) {
                                updateFavBtn();
                            }
                        });
            }
        });
        // Type "2" always hides the star. Other types show it only while FavoriteManager is
        // enabled.
        if ("2".equalsIgnoreCase(userDBType)) {
            add2favBtn.setVisibility(View.GONE);
        } else if (FavoriteManager.getInstance().isEnabled()) {
            add2favBtn.setVisibility(View.VISIBLE);
        } else {
            add2favBtn.setVisibility(View.GONE);
        }
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Does nothing once the activity is destroyed, otherwise closes the screen as a
                // back press would.
                if (activity.isDestroyed()) {
                    return;
                }
                activity.onBackPressed();
            }
        });
        bottomToolBar = view.findViewById(R.id.bottom_normal_bar);
        // Share and more buttons are always hidden on this screen.
        view.findViewById(R.id.word_details_toolbar_share).setVisibility(View.GONE);
        view.findViewById(R.id.word_details_toolbar_more).setVisibility(View.GONE);
    }

    private void updateFavBtn() {
        // A favourite shows the unstar icon with its own colours, tint cleared; otherwise the star
        // icon takes the theme's tint.
        if (FavoriteManager.getInstance().isFavorite(favItem())) {
            add2favBtn.setImageTintList(null);
            add2favBtn.setImageResource(R.drawable.ic_action_unstar);
        } else {
            add2favBtn.setImageTintList(wordDetailTheme.getIconTint(context));
            add2favBtn.setImageResource(R.drawable.ic_action_star);
        }
    }

    /** The word (type 102) in any folder of this screen's user database; an empty key when there is no word. */
    private FavoriteManager.FavItem favItem() {
        return FavoriteManager.FavItem.of(userDBType, ItemInFolder.TargetType.TYPE_WORD, mWord != null ? mWord.getPk() : "", "");
    }

    @Override
    protected void loadTheme() {
        // Uses views assigned in onViewCreated and prepareComponents, so it has to run after them.
        recyclerView.setBackground(wordDetailTheme.getListBackground(context));

        bottomToolBar.setBackground(wordDetailTheme.getToolbarBackground(context));

        closeView.setImageTintList(wordDetailTheme.getIconTint(context));
        foldUnFoldView.setImageTintList(wordDetailTheme.getIconTint(context));
        browseWebButton.setImageTintList(wordDetailTheme.getIconTint(context));

        closeView.setBackground(wordDetailTheme.getButtonBackground(context));
        foldUnFoldView.setBackground(wordDetailTheme.getButtonBackground(context));
        browseWebButton.setBackground(wordDetailTheme.getButtonBackground(context));
        add2favBtn.setBackground(wordDetailTheme.getButtonBackground(context));
    }
}
