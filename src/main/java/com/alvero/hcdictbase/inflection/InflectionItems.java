package com.alvero.hcdictbase.inflection;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the inflected forms into the rows of the inflection table.
 */
public class InflectionItems {

    public static List<InflectionItem> wrap(List<JaForm> forms) {
        List<InflectionItem> items = new ArrayList<>();
        if (forms != null) {
            for (JaForm form : forms) {
                items.add(new InflectionItem(form.getName(), form.getForm()));
            }
        }
        return items;
    }
}
