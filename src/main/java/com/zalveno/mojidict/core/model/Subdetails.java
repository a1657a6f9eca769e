/*
 * Only title and the examples list have accessors; id and the word link are fixed by a
 * constructor, with no getter or setter.
 */
package com.zalveno.mojidict.core.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One meaning of a word, with its examples; it links back to its word.
 */
public class Subdetails extends RealmObject {
    @PrimaryKey
    private String id;
    private Wort word;
    private String title;
    private RealmList<Example> examples;

    /**
     * The no-argument form Realm needs; id starts empty, not null.
     */
    public Subdetails() {
        id = "";
    }

    /**
     * title and examples stay null until set.
     */
    public Subdetails(String id, Wort word) {
        this.id = id;
        this.word = word;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmList<Example> getExamples() {
        return examples;
    }

    public void setExamples(RealmList<Example> examples) {
        this.examples = examples;
    }
}
