/*
 * Flattens a Wort into rows for a RecyclerView, held as two parallel lists of row kind and row
 * text. build fills both lists, and toggleFold flips folded, rebuilds and refreshes the whole
 * list. Each row's kind is its view type, so onCreateViewHolder styles a TextView once per kind
 * and onBindViewHolder only sets the text.
 */
package com.alvero.hcdictbase.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Example;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.Wort;

import java.util.ArrayList;
import java.util.List;

/**
 * A word's details as a list: its title (spelling, pronunciation and accent), then each part of
 * speech with its numbered meanings, each meaning followed by its examples and their
 * translations. Folded, the examples are left out.
 */
public class WordDetailAdapter extends RecyclerView.Adapter<WordDetailAdapter.Holder> {

    /**
     * Each kind is also a view type, so RecyclerView only reuses a styled view for a row of the
     * same kind.
     */
    private static final int TITLE = 0;
    private static final int PART_OF_SPEECH = 1;
    private static final int MEANING = 2;
    private static final int EXAMPLE = 3;

    private final Wort word;
    /**
     * kinds and texts are parallel: index i of each describes row i, and add is the only place
     * that appends, so their sizes stay equal.
     */
    private final List<Integer> kinds = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private boolean folded;

    public WordDetailAdapter(Wort word) {
        this.word = word;
        build();
    }

    private void add(int kind, String text) {
        kinds.add(kind);
        texts.add(text);
    }

    /**
     * Clearing first keeps a rebuild after a fold from duplicating rows. The title row is always
     * added, so even a word with null details shows one row.
     */
    private void build() {
        kinds.clear();
        texts.clear();
        add(TITLE, word.formalTitle());
        if (word.getDetails() == null) {
            return;
        }
        for (Details details : word.getDetails()) {
            if (!TextUtils.isEmpty(details.getTitle())) {
                add(PART_OF_SPEECH, details.getTitle());
            }
            if (details.getSubdetails() == null) {
                continue;
            }
            // Numbering restarts for each part of speech: two parts with 2 and 1 meanings give
            // "1.", "2.", then "1." again.
            int number = 1;
            for (Subdetails subdetails : details.getSubdetails()) {
                add(MEANING, (number++) + ". " + subdetails.getTitle());
                // When folded, the meaning row is still added and only its examples are skipped.
                if (folded || subdetails.getExamples() == null) {
                    continue;
                }
                for (Example example : subdetails.getExamples()) {
                    // With an empty translation the row holds the example alone, otherwise the
                    // example and its translation on two lines.
                    add(EXAMPLE, TextUtils.isEmpty(example.getTrans()) ? example.getTitle()
                            : example.getTitle() + "\n" + example.getTrans());
                }
            }
        }
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    /** Shows or hides the examples. */
    public void toggleFold() {
        folded = !folded;
        // The rebuild must come before the notify, because the row count and every position after
        // the first folded meaning change.
        build();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return kinds.get(position);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_word_detail, parent, false);
        // Converts the 32dp example indent to pixels: a density of 2.0 gives a left padding of
        // 64px.
        float density = parent.getResources().getDisplayMetrics().density;
        if (viewType == TITLE) {
            // The size is in sp, the unit setTextSize uses by default. Meaning rows take no branch
            // and keep the layout's styling.
            view.setTextSize(24);
        } else if (viewType == PART_OF_SPEECH) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (viewType == EXAMPLE) {
            view.setPadding(Math.round(32 * density), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            view.setAlpha(0.8f);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(texts.get(position));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
