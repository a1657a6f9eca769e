/*
 * Lists the words of one mission that pass the current filter, scored from the questions already
 * done in the exercise Realm. loadMission rebuilds the list and drops any picks before calling
 * back. Picks are kept as word primary keys in a set, so they survive rebinding and are matched to
 * words by key in deleteSelected and getSelectedTestWords. Editor mode gates row taps: outside it
 * taps do nothing; inside they toggle a pick and tell the host to update its count. toggleChoose
 * and clearSelection both drop the picks, so none outlasts a mode change.
 */
package com.alvero.hcdictbase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import com.alvero.mojidict.exercise.FilterSettings;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Question;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.entity.TestWord;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The words of a mission on the task screen: those answered right at most the filter value
 * (percent) of the times they were asked in the mission's questions (a word not asked yet counts
 * as 0). Meanings can be hidden; in editor mode a tap picks words, to test or to take off the list.
 */
public class TestTaskAdapter extends RecyclerView.Adapter<TestTaskAdapter.Holder> {

    public interface DoneCallback {
        void onDone();
    }

    /** The task screen holding the list (either version's TestTaskFragment): told when the picks change. */
    public interface Host {
        void updateSelectedCount();
    }

    private final Host fragment;
    private final List<Wort> words = new ArrayList<>();
    /**
     * Holds getPk keys, not positions, so removing words from the list doesn't shift which words
     * are picked.
     */
    private final Set<String> selected = new HashSet<>();
    private boolean editorMode;
    private boolean hidden;

    public TestTaskAdapter(Host fragment) {
        this.fragment = fragment;
    }

    public void loadMission(String missionId, DoneCallback callback) {
        words.clear();
        selected.clear();
        Realm db = RealmProvider.getExerciseRealm(true).realm;
        Mission mission = db.where(Mission.class).equalTo("identity", missionId).findFirst();
        int filter = FilterSettings.getInstance().getFilterValue();
        if (mission != null) {
            for (String id : mission.getWordIds()) {
                int asked = 0;
                int right = 0;
                for (Question q : db.where(Question.class).equalTo("missionId", missionId).equalTo("wordId", id).findAll()) {
                    // Only questions already done count toward asked and right.
                    if (!q.isNotDone()) {
                        asked++;
                        right += q.getTestState() == Question.STATE_RIGHT ? 1 : 0;
                    }
                }
                Wort word = WortLookup.find(RealmProvider.getRealms(true, true), id);
                // Integer percent, truncated: 2 right of 3 gives 66, kept when the filter is 66 or
                // more; a word never asked scores 0, and words the lookup can't find are dropped.
                if (word != null && (asked == 0 ? 0 : right * 100 / asked) <= filter) {
                    words.add(word);
                }
            }
        }
        notifyDataSetChanged();
        // The callback is optional and runs right after the rows are rebound.
        if (callback != null) {
            callback.onDone();
        }
    }

    public int getWordCount() {
        return words.size();
    }

    public boolean isEditorMode() {
        return editorMode;
    }

    public void toggleChoose() {
        editorMode = !editorMode;
        // Picks are cleared on entering and on leaving editor mode alike.
        selected.clear();
        notifyDataSetChanged();
    }

    /** Leaves editor mode, picking nothing. */
    public void clearSelection() {
        editorMode = false;
        selected.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isAllSelected() {
        // An empty list never counts as all selected, so toggleSelectAll on it just clears.
        return !words.isEmpty() && selected.size() == words.size();
    }

    public void toggleSelectAll() {
        // With every word picked this unpicks all; otherwise it picks all, so 3 picked of 5
        // becomes 5 of 5.
        boolean all = isAllSelected();
        selected.clear();
        if (!all) {
            for (Wort word : words) {
                selected.add(word.getPk());
            }
        }
        notifyDataSetChanged();
    }

    /** Takes the picked words off the list. */
    public void deleteSelected() {
        // Walks from the end so each removal leaves the indexes still to visit unshifted.
        for (int i = words.size() - 1; i >= 0; i--) {
            if (selected.contains(words.get(i).getPk())) {
                words.remove(i);
            }
        }
        selected.clear();
        notifyDataSetChanged();
    }

    public List<TestWord> getSelectedTestWords() {
        // Follows list order, not the order the words were picked.
        List<TestWord> list = new ArrayList<>();
        for (Wort word : words) {
            if (selected.contains(word.getPk())) {
                list.add(new TestWord(word.getPk()));
            }
        }
        return list;
    }

    public void toggleVisibleMode() {
        hidden = !hidden;
        notifyDataSetChanged();
    }

    public boolean isHidden() {
        return hidden;
    }

    public void release() {
        // Empties the data without notifying the view; editor and hidden modes keep their values.
        words.clear();
        selected.clear();
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Wort word = words.get(position);
        holder.spell.setText(word.formalTitle());
        holder.meaning.setText(word.generateBrief());
        // INVISIBLE keeps each row's height the same whether meanings are shown or hidden.
        holder.meaning.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        holder.check.setVisibility(editorMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(word.getPk()));
        holder.itemView.setOnClickListener(v -> {
            if (!editorMode) {
                return;
            }
            // remove returns false when the key wasn't picked, so this single step toggles the
            // pick.
            if (!selected.remove(word.getPk())) {
                selected.add(word.getPk());
            }
            // Rebinds every row so each check box matches the set, then lets the host show the new
            // count.
            notifyDataSetChanged();
            fragment.updateSelectedCount();
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView spell;
        final TextView meaning;
        final CheckBox check;

        Holder(View view) {
            super(view);
            spell = view.findViewById(R.id.spell);
            meaning = view.findViewById(R.id.meaning);
            check = view.findViewById(R.id.check);
        }
    }
}
