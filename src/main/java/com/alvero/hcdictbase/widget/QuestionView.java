package com.alvero.hcdictbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.ui.TestQuestionActivity;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.question.QuestionType;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks one question: the word's prompt side and one button per option. A pick is stored as the
 * question's test state; a right one moves on to the next question, a wrong one shows the right
 * option and waits for "next". The tip takes one wrong option away, while more than two are left.
 */
public class QuestionView extends LinearLayout {
    private static final int RIGHT_COLOR = 0xFF4CAF50;
    private static final int WRONG_COLOR = 0xFFF25D5D;

    public final Question question;
    private final QuestionType type;
    private final LinearLayout optionsView;
    private final List<Button> optionButtons = new ArrayList<>();

    public QuestionView(Context context, Question question) {
        super(context);
        this.question = question;
        this.type = QuestionType.fromId(question.getType());
        LayoutInflater.from(context).inflate(R.layout.view_question, this, true);
        setOrientation(VERTICAL);
        optionsView = findViewById(R.id.question_options);
        ((TextView) findViewById(R.id.question_type)).setText(QuestionType.getNames(context)[type.getId()]);
        ((TextView) findViewById(R.id.question_prompt)).setText(type.getPrompt(word(question.getWordId())));
    }

    private static Wort word(String pk) {
        return WortLookup.find(RealmProvider.getRealms(true, true), pk);
    }

    /**
     * Builds the options and, for a question already answered, shows its result.
     */
    public void show() {
        optionsView.removeAllViews();
        optionButtons.clear();
        for (final String pk : question.getOptions()) {
            Wort option = word(pk);
            Button button = new Button(getContext());
            button.setAllCaps(false);
            button.setTag(pk);
            button.setText(option == null ? "" : type.getAnswer(option));
            button.setOnClickListener(v -> answer(pk));
            optionsView.addView(button);
            optionButtons.add(button);
        }
        showResult(null);
    }

    private void answer(String pk) {
        if (isDone()) {
            return;
        }
        final boolean right = pk.equals(question.getWordId());
        question.getRealm().executeTransaction(r -> question.setTestState(right ? Question.STATE_RIGHT : Question.STATE_WRONG));
        showResult(pk);
        if (right) {
            TestQuestionActivity.postUpdateButtonsAndShowNext();
        } else {
            TestQuestionActivity.postUpdateButtons();
        }
    }

    /** Marks the right option and the wrong pick; nothing before an answer. */
    private void showResult(String picked) {
        for (Button button : optionButtons) {
            button.setEnabled(!isDone());
            if (isDone() && question.getWordId().equals(button.getTag())) {
                button.setBackgroundColor(RIGHT_COLOR);
                button.setTextColor(Color.WHITE);
            } else if (isDone() && button.getTag().equals(picked)) {
                button.setBackgroundColor(WRONG_COLOR);
                button.setTextColor(Color.WHITE);
            }
        }
    }

    /** The question has been answered. */
    public boolean isDone() {
        return !question.isNotDone();
    }

    /** Takes the answer back, to ask the question again. */
    public void reset() {
        question.getRealm().executeTransaction(r -> question.setTestState(Question.STATE_NOT_DONE));
        show();
    }

    public boolean canShowTip() {
        return !isDone() && wrongOptionsLeft().size() > 1;
    }

    public void showTip() {
        if (canShowTip()) {
            wrongOptionsLeft().get(0).setVisibility(GONE);
        }
    }

    private List<Button> wrongOptionsLeft() {
        List<Button> wrong = new ArrayList<>();
        for (Button button : optionButtons) {
            if (button.getVisibility() == VISIBLE && !question.getWordId().equals(button.getTag())) {
                wrong.add(button);
            }
        }
        return wrong;
    }
}
