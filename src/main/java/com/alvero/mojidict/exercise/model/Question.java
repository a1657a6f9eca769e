/*
 * Realm model of one generated question, tied to its mission by missionId. index is its position
 * among the mission's questions and type is a QuestionType id, its ordinal. testState starts at
 * STATE_NOT_DONE and is set to right or wrong through setTestState.
 */
package com.alvero.mojidict.exercise.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * One generated question of a mission: the word asked, its QuestionType id and the options (word
 * pks, the word itself among them). testState: 0 not answered, 1 right, 2 wrong.
 */
public class Question extends RealmObject {
    public static final int STATE_NOT_DONE = 0;
    public static final int STATE_RIGHT = 1;
    public static final int STATE_WRONG = 2;

    @PrimaryKey
    private String identity;
    private String missionId;
    private int index;
    private int type;
    private String wordId;
    private RealmList<String> options;
    /**
     * This is 0, STATE_NOT_DONE, on a question made by either constructor.
     */
    private int testState;

    public Question() {
        identity = "";
    }

    public Question(String identity, String missionId, int index, int type, String wordId, List<String> options) {
        this.identity = identity;
        this.missionId = missionId;
        this.index = index;
        this.type = type;
        this.wordId = wordId;
        this.options = new RealmList<>();
        // The options are copied into a new RealmList, so the caller may reuse its list
        // afterwards.
        this.options.addAll(options);
    }

    public String getIdentity() {
        return identity;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getWordId() {
        return wordId;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getTestState() {
        return testState;
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    /**
     * This is true only for STATE_NOT_DONE, and false once the question is marked right or wrong.
     */
    public boolean isNotDone() {
        return testState == STATE_NOT_DONE;
    }
}
