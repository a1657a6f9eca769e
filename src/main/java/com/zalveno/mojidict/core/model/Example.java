/*
 * Only the two texts have accessors; id and the word link are set once by a constructor and have
 * neither getter nor setter.
 */
package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An example sentence (title) and its translation; it links back to its word.
 */
public class Example extends RealmObject {
    @PrimaryKey
    private String id;
    private Wort word;
    private String title;
    private String trans;

    /**
     * The no-argument form Realm needs; id starts empty, not null.
     */
    public Example() {
        id = "";
    }

    public Example(String id, Wort word) {
        this.id = id;
        this.word = word;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }
}
