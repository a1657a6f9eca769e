package com.alvero.mojidict.exercise.question;

import android.content.Context;
import android.text.TextUtils;

import com.alvero.hcdictbase.R;
import com.zalveno.mojidict.core.model.Wort;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of question, each drawn from two sides of a word: its spelling, its reading (pron)
 * or its meanings. A question shows the prompt side and asks for the answer side among options.
 * The order here is the order of names, flags and getAllTypes.
 */
public enum QuestionType {
    SPELL_TO_PRON(R.string.question_type_spell_to_pron),
    PRON_TO_SPELL(R.string.question_type_pron_to_spell),
    SPELL_TO_MEANING(R.string.question_type_spell_to_meaning),
    MEANING_TO_SPELL(R.string.question_type_meaning_to_spell);

    private final int nameRes;

    QuestionType(int nameRes) {
        this.nameRes = nameRes;
    }

    public static List<QuestionType> getAllTypes() {
        return Arrays.asList(values());
    }

    public static String[] getNames(Context context) {
        String[] names = new String[values().length];
        for (QuestionType type : values()) {
            names[type.ordinal()] = context.getString(type.nameRes);
        }
        return names;
    }

    public static boolean[] getCheckedFlags(List<QuestionType> selected) {
        boolean[] flags = new boolean[values().length];
        for (QuestionType type : selected) {
            flags[type.ordinal()] = true;
        }
        return flags;
    }

    /**
     * The type stored in a Question, or null for an unknown id.
     */
    public static QuestionType fromId(int id) {
        return id >= 0 && id < values().length ? values()[id] : null;
    }

    public int getId() {
        return ordinal();
    }

    private static String reading(Wort word) {
        String pron = word.getPron();
        return TextUtils.isEmpty(pron) || pron.equals(word.getSpell()) ? "" : pron;
    }

    /**
     * The side shown; "" when the word lacks it.
     */
    public String getPrompt(Wort word) {
        switch (this) {
            case PRON_TO_SPELL:
                return reading(word);
            case MEANING_TO_SPELL:
                return word.generateBrief();
            default:
                return word.getSpell() == null ? "" : word.getSpell();
        }
    }

    /**
     * The side asked for; "" when the word lacks it.
     */
    public String getAnswer(Wort word) {
        switch (this) {
            case SPELL_TO_PRON:
                return reading(word);
            case SPELL_TO_MEANING:
                return word.generateBrief();
            default:
                return word.getSpell() == null ? "" : word.getSpell();
        }
    }

    /**
     * A word can be asked this way when it has both sides.
     */
    public boolean canAsk(Wort word) {
        return !TextUtils.isEmpty(getPrompt(word)) && !TextUtils.isEmpty(getAnswer(word));
    }
}
