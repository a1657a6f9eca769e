package com.alvero.hcdictbase.inflection;

/**
 * The conjugation classes of Japanese verbs and adjectives, as dictionary part-of-speech labels
 * name them (e.g. "[自動・五段]", "[他動・一段]", "[名・サ変]", "[カ変]", "[形]", "[形動]").
 */
public enum VerbType {
    GODAN("五段動詞"),
    ICHIDAN("一段動詞"),
    SURU("サ変動詞"),
    KURU("カ変動詞"),
    I_ADJECTIVE("い形容詞"),
    NA_ADJECTIVE("な形容詞");

    private final String title;

    VerbType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The class a part-of-speech label names, or null when it names none. The label is read token
     * by token (split at brackets, dots and spaces), so "自動" or "名" alone name nothing.
     */
    public static VerbType fromString(String pos) {
        if (pos == null) {
            return null;
        }
        for (String token : pos.split("[\\[\\]［］【】()（）・·、,，/／\\s]+")) {
            if (token.contains("五段")) {
                return GODAN;
            } else if (token.contains("一段")) {
                return ICHIDAN;
            } else if (token.contains("サ変")) {
                return SURU;
            } else if (token.contains("カ変")) {
                return KURU;
            } else if (token.equals("形動") || token.equals("形容動詞")) {
                return NA_ADJECTIVE;
            } else if (token.equals("形") || token.equals("形容詞")) {
                return I_ADJECTIVE;
            }
        }
        return null;
    }
}
