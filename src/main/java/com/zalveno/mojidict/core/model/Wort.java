/*
 * Holds one dictionary word as a Realm object and builds two display strings from it. formalTitle
 * joins spelling, pronunciation and accent into a heading. generateBrief walks the word's Details
 * and each one's Subdetails to list its titles line by line.
 */
package com.zalveno.mojidict.core.model;

import android.text.TextUtils;

import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A dictionary word keyed by pk: spelling, pronunciation (kana), accent, romaji and its meanings
 * as Details, each holding Subdetails with their Examples.
 */
public class Wort extends RealmObject {
    @PrimaryKey
    private String pk;
    private String spell;
    private String pron;
    private String accent;
    private String romaji;
    private RealmList<Details> details;

    public Wort() {
        // The no-argument constructor leaves pk as an empty string rather than null, so the
        // primary-key field always holds a String.
        pk = "";
    }

    public Wort(String pk) {
        this.pk = pk;
    }

    public static String generateRandomID() {
        // CommonUtils.generateRandomId strips the hyphens from a random UUID, giving 32 hex
        // characters for a new pk.
        return CommonUtils.generateRandomId();
    }

    public String getPk() {
        return pk;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getPron() {
        return pron;
    }

    public void setPron(String pron) {
        this.pron = pron;
    }

    public void setAccent(String accent) {
        this.accent = accent;
    }

    public String getRomaji() {
        return romaji;
    }

    public void setRomaji(String romaji) {
        this.romaji = romaji;
    }

    public RealmList<Details> getDetails() {
        return details;
    }

    public void setDetails(RealmList<Details> details) {
        this.details = details;
    }

    /**
     * The spelling, then the pronunciation in 【】 when it differs, then the accent.
     */
    public String formalTitle() {
        // A null spell starts the title empty instead of with the text "null".
        StringBuilder title = new StringBuilder(spell == null ? "" : spell);
        // A kana-only word, whose pron equals its spell, gets no bracket. For example, spell 食べる,
        // pron たべる and accent 2 give 食べる【たべる】2.
        if (!TextUtils.isEmpty(pron) && !pron.equals(spell)) {
            title.append('【').append(pron).append('】');
        }
        if (!TextUtils.isEmpty(accent)) {
            title.append(accent);
        }
        return title.toString();
    }

    /**
     * The part-of-speech titles, each followed by its meanings, one per line.
     */
    public String generateBrief() {
        StringBuilder brief = new StringBuilder();
        // details is null on a word whose meanings were never set, and then the brief is empty.
        if (details != null) {
            for (Details d : details) {
                if (!TextUtils.isEmpty(d.getTitle())) {
                    brief.append(d.getTitle()).append('\n');
                }
                if (d.getSubdetails() != null) {
                    for (Subdetails s : d.getSubdetails()) {
                        // Subdetail titles are appended without an emptiness check, unlike the
                        // Details titles above.
                        brief.append(s.getTitle()).append('\n');
                    }
                }
            }
        }
        // trim drops the newline left after the last title. One Details titled 動詞 with subdetails
        // "to eat" and "to live" gives "動詞\nto eat\nto live".
        return brief.toString().trim();
    }
}
