/*
 * A read-only Realm record of an English word, keyed by wid, holding its spelling, a source value
 * and two type strings; the class has no setters.
 */
package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WordEn extends RealmObject {

    /**
     * Being the primary key, wid identifies one stored record, and a second object with the same
     * wid cannot be inserted as a separate row.
     */
    @PrimaryKey
    private String wid;

    private String spell;
    private String src;
    private String types;
    private String types_tc;

    public WordEn() {
    }

    public String getWid() {
        return wid;
    }

    public String getSrc() {
        return src;
    }

    public String getSpell() {
        return spell;
    }

    public String getTypes() {
        return types;
    }

    public String getTypes_tc() {
        return types_tc;
    }
}
