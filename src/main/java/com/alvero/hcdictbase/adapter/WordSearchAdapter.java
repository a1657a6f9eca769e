/*
 * Lists the pager's pages and filters them by a query. search reads every page once, or again on
 * reload, into a shown label and a lower-cased searchable text. Each search then collects the
 * indices of matching pages. Rows bind by those indices, and a tap passes the page index to the
 * activity. Until search is first called, the list is empty.
 */
package com.alvero.hcdictbase.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.ui.WordDetailsActivity;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The words of the detail pager, numbered as its pages, narrowed to those whose spelling,
 * pronunciation or romaji holds the query; a tap turns the pager to that word's page.
 */
public class WordSearchAdapter extends RecyclerView.Adapter<WordSearchAdapter.Holder> {

    private final WordDetailsActivity activity;
    private final WordDetailsActivity.PagerData pagerData;
    /** Per page: the text shown, and the lower-cased texts searched. */
    private final List<String[]> pages = new ArrayList<>();
    /**
     * Indices into pages, in page order, of the rows that pass the filter; a row's position equals
     * its page only while the query is empty.
     */
    private final List<Integer> shown = new ArrayList<>();

    public WordSearchAdapter(WordDetailsActivity activity, WordDetailsActivity.PagerData pagerData) {
        this.activity = activity;
        this.pagerData = pagerData;
    }

    /** Reads the pager's words again when reload is set (or on the first search), then filters. */
    public void search(boolean reload, String query) {
        // A pager with no pages leaves pages empty, so it is read again on every search.
        if (reload || pages.isEmpty()) {
            pages.clear();
            for (int i = 0; i < pagerData.getCount(); i++) {
                String id = pagerData.getObjId(i);
                Wort word = WortLookup.find(RealmProvider.getRealms(true, true), id);
                // When the word is not found, the id is shown and the searchable text is empty, so
                // that page only appears for an empty query.
                String title = word == null ? id : word.formalTitle();
                String searched = word == null ? "" : (word.getSpell() + "\n" + word.getPron() + "\n" + word.getRomaji());
                // The label uses i + 1 so it matches the page number: index 0 shows as "1. ".
                pages.add(new String[]{(i + 1) + ". " + title, searched.toLowerCase(Locale.ROOT)});
            }
        }
        // A null or blank query matches every page. Lower-casing with Locale.ROOT, as the stored
        // texts are, makes matching case-insensitive.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (int i = 0; i < pages.size(); i++) {
            if (TextUtils.isEmpty(q) || pages.get(i)[1].contains(q)) {
                shown.add(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Captured as final for the listener, which is set again on every bind so a recycled row
        // always selects its current page.
        final int page = shown.get(position);
        ((TextView) holder.itemView).setText(pages.get(page)[0]);
        holder.itemView.setOnClickListener(v -> activity.selectPage(page));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
