package com.alvero.hcdictbase.inflection;

/**
 * One inflected form of a word: the form's name (e.g. "て形") and the word in that form.
 */
public class JaForm {
    private final String name;
    private final String form;

    public JaForm(String name, String form) {
        this.name = name;
        this.form = form;
    }

    public String getName() {
        return name;
    }

    public String getForm() {
        return form;
    }
}
