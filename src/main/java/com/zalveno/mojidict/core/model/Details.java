/*
 * Has no logic beyond getters and setters; id, the primary key, is set only by a constructor and
 * has no setter, and the word link has a getter but no setter.
 */
package com.zalveno.mojidict.core.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One part of speech of a word, with its meanings (Subdetails); it links back to its word.
 */
public class Details extends RealmObject {
    @PrimaryKey
    private String id;
    private Wort word;
    private String title;
    private RealmList<Subdetails> subdetails;

    /**
     * Realm needs a public no-argument constructor; id starts empty, not null.
     */
    public Details() {
        id = "";
    }

    /**
     * title and subdetails stay null until set.
     */
    public Details(String id, Wort word) {
        this.id = id;
        this.word = word;
    }

    public Wort getWord() {
        return word;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmList<Subdetails> getSubdetails() {
        return subdetails;
    }

    public void setSubdetails(RealmList<Subdetails> subdetails) {
        this.subdetails = subdetails;
    }
}
