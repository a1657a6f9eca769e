package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojidict.exercise.question.QuestionType;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.entity.TestWord;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Makes a mission's questions from test words over the selected question types, replacing the
 * ones it had. A word is asked in one type (the selected types taken in turn, skipping those the
 * word lacks a side for), in hard mode in every selected type it can be. Each question offers the
 * word's answer and up to OPTION_COUNT - 1 others taken from the schedule's words.
 */
public class QuestionGenerator {
    public static final int OPTION_COUNT = 4;

    private static final QuestionGenerator INSTANCE = new QuestionGenerator();
    private final Random random = new Random();

    public interface GenerateCallback {
        /** Questions made and the milliseconds it took. */
        void onStart(int questionCount, long costTime);

        void onResult(boolean success);
    }

    public static QuestionGenerator getInstance() {
        return INSTANCE;
    }

    public void generate(final Mission mission, Schedule.ScheduleParams params, List<TestWord> words, GenerateCallback callback) {
        long start = System.currentTimeMillis();
        List<QuestionType> types = QuestionTypeConfig.getInstance().getSelectedTypes();
        boolean hardMode = TestModeConfig.getInstance().isHardMode();
        Map<String, Wort> pool = loadWords(mission.getRealm(), mission.getScheduleId());

        final List<Question> questions = new ArrayList<>();
        int turn = 0;
        for (TestWord testWord : words) {
            Wort word = findWord(testWord.getWordId(), pool);
            if (word == null) {
                continue;
            }
            for (int i = 0; i < types.size(); i++) {
                QuestionType type = types.get((turn + i) % types.size());
                if (type.canAsk(word)) {
                    questions.add(new Question(CommonUtils.generateRandomId(), mission.getIdentity(), questions.size(),
                            type.getId(), word.getPk(), pickOptions(word, type, pool)));
                    if (!hardMode) {
                        break;
                    }
                }
            }
            turn++;
        }

        mission.getRealm().executeTransaction(r -> {
            for (Question old : r.where(Question.class).equalTo("missionId", mission.getIdentity()).findAll()) {
                old.deleteFromRealm();
            }
            for (Question question : questions) {
                r.copyToRealm(question);
            }
        });
        callback.onStart(questions.size(), System.currentTimeMillis() - start);
        callback.onResult(!questions.isEmpty());
    }

    /**
     * The words of the schedule's missions that the word databases hold, by pk.
     */
    private static Map<String, Wort> loadWords(Realm db, String scheduleId) {
        Map<String, Wort> words = new LinkedHashMap<>();
        for (Mission mission : MissionManager.getMissions(db, scheduleId)) {
            for (String id : mission.getWordIds()) {
                Wort word = findWord(id, words);
                if (word != null) {
                    words.put(id, word);
                }
            }
        }
        return words;
    }

    private static Wort findWord(String id, Map<String, Wort> known) {
        Wort word = known.get(id);
        if (word != null) {
            return word;
        }
        for (Realm realm : RealmProvider.getRealms(true, true)) {
            word = realm.where(Wort.class).equalTo("pk", id).findFirst();
            if (word != null) {
                return word;
            }
        }
        return null;
    }

    /**
     * The word's pk and others whose answer differs from it and from each other, shuffled.
     */
    private List<String> pickOptions(Wort word, QuestionType type, Map<String, Wort> pool) {
        List<Wort> others = new ArrayList<>(pool.values());
        Collections.shuffle(others, random);
        List<String> answers = new ArrayList<>();
        answers.add(type.getAnswer(word));
        List<String> options = new ArrayList<>();
        options.add(word.getPk());
        for (Wort other : others) {
            if (options.size() == OPTION_COUNT) {
                break;
            }
            String answer = type.getAnswer(other);
            if (type.canAsk(other) && !answers.contains(answer)) {
                answers.add(answer);
                options.add(other.getPk());
            }
        }
        Collections.shuffle(options, random);
        return options;
    }
}
