/*
 * Realm model of one mission in a schedule, linked to it by scheduleId and ordered by index. It
 * holds the mission's word ids and the ids to test, which getTestTargetIds wraps as TestWord
 * objects. It also keeps a done flag and a test record that makeATestConclusion updates.
 */
package com.alvero.mojidict.exercise.model;

import com.zalveno.mojidict.core.entity.TestWord;
import com.zalveno.mojidict.core.query.MissionQuery;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One day of a Schedule: its words, the ones to test that day, whether it is done and the score
 * of its last test (conclusion). index is 0-based; testAmount counts the tests taken.
 */
public class Mission extends RealmObject {
    @PrimaryKey
    private String identity;
    private String scheduleId;
    private int index;
    private RealmList<String> wordIds;
    private RealmList<String> testWordIds;
    private boolean done;
    private int testAmount;
    private float conclusion;
    private Date modificationDate;

    /**
     * Realm needs a public no-argument constructor; here the list fields stay null until the
     * database fills them.
     */
    public Mission() {
        identity = "";
    }

    public Mission(String identity, String scheduleId, int index, List<String> wordIds, List<String> testWordIds) {
        this.identity = identity;
        this.scheduleId = scheduleId;
        this.index = index;
        this.wordIds = new RealmList<>();
        // The ids are copied into new RealmLists, so later changes to the caller's lists do not
        // reach the mission.
        this.wordIds.addAll(wordIds);
        this.testWordIds = new RealmList<>();
        this.testWordIds.addAll(testWordIds);
        modificationDate = new Date();
    }

    public String getIdentity() {
        return identity;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getWordIds() {
        return wordIds;
    }

    public List<String> getTestWordIds() {
        return testWordIds;
    }

    /**
     * The words this mission tests.
     */
    public List<TestWord> getTestTargetIds(MissionQuery query) {
        // Each call builds a new list holding one TestWord per test id, in stored order.
        List<TestWord> words = new ArrayList<>();
        for (String id : testWordIds) {
            words.add(new TestWord(id));
        }
        return words;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getTestAmount() {
        return testAmount;
    }

    public float getConclusion() {
        return conclusion;
    }

    /**
     * Records the score of a test just taken.
     */
    public void makeATestConclusion(float score) {
        // Only the latest score is kept, while testAmount counts every test; scores 0.5 then 0.8
        // leave conclusion 0.8 and testAmount 2. On a managed Mission this must run inside a Realm
        // transaction.
        conclusion = score;
        testAmount++;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }
}
