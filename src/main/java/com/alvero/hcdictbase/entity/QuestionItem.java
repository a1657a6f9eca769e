package com.alvero.hcdictbase.entity;

import android.content.Context;

import com.alvero.hcdictbase.widget.QuestionView;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.question.QuestionType;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.zalveno.mojidict.lookup.WortLookup;

/**
 * One question of a test by its id; it builds the view that asks it.
 */
public class QuestionItem {
    public String identity;

    /**
     * The question's view, or null when the question, its type or its word is not found here.
     */
    public QuestionView createView(Context context, MissionQuery query) {
        Question question = query.db.where(Question.class).equalTo("identity", identity).findFirst();
        if (question == null || QuestionType.fromId(question.getType()) == null
                || WortLookup.find(RealmProvider.getRealms(true, true), question.getWordId()) == null) {
            return null;
        }
        return new QuestionView(context, question);
    }
}
