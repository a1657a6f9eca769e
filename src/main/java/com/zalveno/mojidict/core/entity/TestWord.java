package com.zalveno.mojidict.core.entity;

/**
 * A word to be tested, by its Wort pk.
 */
public class TestWord {
    private final String wordId;

    public TestWord(String wordId) {
        this.wordId = wordId;
    }

    public String getWordId() {
        return wordId;
    }
}
