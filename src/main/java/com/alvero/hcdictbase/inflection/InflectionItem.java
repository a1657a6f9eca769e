package com.alvero.hcdictbase.inflection;

/**
 * One row of the inflection table: the form's name and the inflected word.
 */
public class InflectionItem {
    public final String name;
    public final String value;

    public InflectionItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
