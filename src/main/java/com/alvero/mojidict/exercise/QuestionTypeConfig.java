/*
 * Keeps the selected question types in the default shared preferences, reached through
 * TestModeConfig.preferences(), as one comma-joined string of enum names that setSelectedTypes
 * writes and getSelectedTypes reads.
 */
package com.alvero.mojidict.exercise;

import android.text.TextUtils;

import com.alvero.mojidict.exercise.question.QuestionType;

import java.util.ArrayList;
import java.util.List;

/**
 * The question types the user picked; all of them until a choice is saved. An empty choice is
 * kept as empty.
 */
public class QuestionTypeConfig {
    private static final String KEY_QUESTION_TYPES = "tests_question_types";
    private static final QuestionTypeConfig INSTANCE = new QuestionTypeConfig();

    public static QuestionTypeConfig getInstance() {
        return INSTANCE;
    }

    public List<QuestionType> getSelectedTypes() {
        // A null result means no choice was ever saved; an empty string means the user saved none.
        String saved = TestModeConfig.preferences().getString(KEY_QUESTION_TYPES, null);
        if (saved == null) {
            return new ArrayList<>(QuestionType.getAllTypes());
        }
        List<QuestionType> types = new ArrayList<>();
        // Names are matched in saved order, so the list keeps the user's order, and a name that
        // matches no enum constant is dropped.
        for (String name : TextUtils.split(saved, ",")) {
            for (QuestionType type : QuestionType.values()) {
                if (type.name().equals(name)) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public void setSelectedTypes(List<QuestionType> types) {
        List<String> names = new ArrayList<>();
        for (QuestionType type : types) {
            names.add(type.name());
        }
        // For example, [SPELL_TO_PRON, MEANING_TO_SPELL] is stored as
        // "SPELL_TO_PRON,MEANING_TO_SPELL", and an empty list stores "", which reads back as an
        // empty list.
        TestModeConfig.preferences().edit().putString(KEY_QUESTION_TYPES, TextUtils.join(",", names)).apply();
    }
}
