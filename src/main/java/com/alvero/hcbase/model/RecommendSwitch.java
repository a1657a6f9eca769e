package com.alvero.hcbase.model;

/** One remote on/off switch of a recommend item, by the item's key. */
public class RecommendSwitch {
    private final String key;
    private final Boolean value;

    public RecommendSwitch(String key, Boolean value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** Null when the server gave no boolean for the key. */
    public Boolean getValue() {
        return value;
    }
}
