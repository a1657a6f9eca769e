/*
 * Lists the questions of one mission, read from the exercise Realm in index order, each beside the
 * word it asks about, the answer its question type derives from that word, and right or wrong.
 * load fills both lists and computes the score in the same pass, then reports it rounded to the
 * listener. joinTopWords reads the same loaded lists, so it returns words only after load has run.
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
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.question.QuestionType;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a mission's test, one row a question (the word, its answer, right or wrong), and
 * the score: the share of right answers in percent.
 */
public class TestConclusionAdapter extends RecyclerView.Adapter<TestConclusionAdapter.Holder> {

    public interface OnLoadListener {
        void onLoaded(int score);
    }

    private final List<Question> questions = new ArrayList<>();
    /**
     * Parallel to questions: entry i is the word for question i, or null when the lookup found
     * nothing, so both lists always have the same length.
     */
    private final List<Wort> words = new ArrayList<>();
    private float score;

    public void load(String userDbType, int scheduleType, String missionId, OnLoadListener listener) {
        // Runs on the calling thread and calls the listener before returning; earlier contents are
        // dropped first, so calling it again never mixes missions.
        questions.clear();
        words.clear();
        questions.addAll(RealmProvider.getExerciseRealm(true).realm.where(Question.class)
                .equalTo("missionId", missionId).sort("index", Sort.ASCENDING).findAll());
        int right = 0;
        for (Question question : questions) {
            words.add(WortLookup.find(RealmProvider.getRealms(true, true), question.getWordId()));
            if (question.getTestState() == Question.STATE_RIGHT) {
                right++;
            }
        }
        // No questions gives 0 instead of dividing by zero; 7 right of 9 gives 77.78, reported to
        // the listener as 78 by Math.round.
        score = questions.isEmpty() ? 0 : right * 100f / questions.size();
        notifyDataSetChanged();
        listener.onLoaded(Math.round(score));
    }

    public float getScore() {
        return score;
    }

    /** The spellings of the first count words answered right. */
    public String joinTopWords(int count, String separator) {
        List<String> top = new ArrayList<>();
        // Stops once count words are gathered or the questions run out; right answers whose word
        // is missing are skipped and don't count, and a count of 0 or less yields an empty string.
        for (int i = 0; i < questions.size() && top.size() < count; i++) {
            if (questions.get(i).getTestState() == Question.STATE_RIGHT && words.get(i) != null) {
                top.add(words.get(i).getSpell());
            }
        }
        return TextUtils.join(separator, top);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_conclusion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Question question = questions.get(position);
        Wort word = words.get(position);
        QuestionType type = QuestionType.fromId(question.getType());
        holder.word.setText(word == null ? "" : word.getSpell());
        // A type id that QuestionType.fromId doesn't know (null) or a missing word leaves the
        // answer blank rather than failing.
        holder.answer.setText(word == null || type == null ? "" : type.getAnswer(word));
        holder.result.setText(question.getTestState() == Question.STATE_RIGHT
                ? R.string.test_conclusion_right : R.string.test_conclusion_wrong);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView word;
        final TextView answer;
        final TextView result;

        Holder(View view) {
            super(view);
            word = view.findViewById(R.id.word);
            answer = view.findViewById(R.id.answer);
            result = view.findViewById(R.id.result);
        }
    }
}
