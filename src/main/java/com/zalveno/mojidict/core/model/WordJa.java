/*
 * A Realm record of a Japanese word whose types and types_tc fields hold JSON text. newWord and
 * tcNewWord both build a fresh Wort from the scalar fields, then parse one of the two strings into
 * a three-level tree of Details, Subdetails and Example objects attached to that Wort. Parsing is
 * tolerant: empty text or an empty array gives a Wort with no details, entries that are not
 * objects are skipped, and missing keys give default values through the opt methods. Malformed
 * JSON is printed and the Wort is returned without details.
 */
package com.zalveno.mojidict.core.model;

import android.text.TextUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordJa extends RealmObject {

    /**
     * Keys by nesting level: t_title and t_details belong to a Details entry, d_title and
     * d_details to a Subdetails entry, and s_title and s_details give an Example's title and
     * translation.
     */
    private static final String KEY_S_TITLE = "s_title";
    private static final String KEY_S_DETAILS = "s_details";
    private static final String KEY_D_TITLE = "d_title";
    private static final String KEY_D_DETAILS = "d_details";
    private static final String KEY_T_TITLE = "t_title";
    private static final String KEY_T_DETAILS = "t_details";


    @PrimaryKey
    private String wid;

    private String spell;
    private String kana;
    private String accent;
    private String romaji;
    private String types;
    private String types_tc;

    public WordJa() {
    }

    public String getWid() {
        return wid;
    }

    public String getSpell() {
        return spell;
    }

    public String getKana() {
        return kana;
    }

    public String getAccent() {
        return accent;
    }

    public String getRomaji() {
        return romaji;
    }

    public String getTypes() {
        return types;
    }

    public String getTypes_tc() {
        return types_tc;
    }

    /**
     * Copies the scalar fields only, with kana going into pron; the types strings are left for
     * parseType.
     */
    private Wort newWordInner() {
        Wort word = new Wort(wid);
        word.setSpell(spell);
        word.setPron(kana);
        word.setAccent(accent);
        word.setRomaji(romaji);
        return word;
    }

    /**
     * Both builders parse the same JSON shape and differ only in the source string, types here and
     * types_tc below.
     */
    public Wort newWord() {
        return parseType(types, newWordInner());
    }

    public Wort tcNewWord() {
        return parseType(types_tc, newWordInner());
    }

    private Wort parseType(String typesStr, Wort word) {
        // isEmpty is true for both null and "", so either returns the bare word.
        if (TextUtils.isEmpty(typesStr)) {
            return word;
        }

        try {
            JSONArray array = new JSONArray(typesStr);
            // Text "[]" parses but yields nothing, so the word is returned with its details left
            // unset.
            if (array.length() <= 0) {
                return word;
            }

            RealmList<Details> detailsRealmList = new RealmList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // optJSONObject returns null for entries that are not objects; for example [1,
                // {"t_title":"n"}] produces a single Details titled "n".
                if (jsonObject == null) {
                    continue;
                }

                //parse details
                String title = jsonObject.optString(KEY_T_TITLE);
                // Each child object gets a new id from Wort.generateRandomID and a reference back
                // to the word it belongs to.
                Details details = new Details(Wort.generateRandomID(), word);
                details.setTitle(title);

                //parse subdetails
                RealmList<Subdetails> subdetailsRealmList = new RealmList<>();
                // optJSONArray is null when the key is absent or not an array, and in that case
                // the Details still receives an empty list rather than none.
                JSONArray subArray = jsonObject.optJSONArray(KEY_T_DETAILS);
                if (subArray != null && subArray.length() > 0) {
                    for (int j = 0; j < subArray.length(); j++) {
                        JSONObject subObject = subArray.optJSONObject(j);
                        if (subObject == null) {
                            continue;
                        }

                        Subdetails subdetails = new Subdetails(Wort.generateRandomID(), word);
                        subdetails.setTitle(subObject.optString(KEY_D_TITLE));

                        //parse example
                        RealmList<Example> examples = new RealmList<>();
                        JSONArray exampleArray = subObject.optJSONArray(KEY_D_DETAILS);
                        if (exampleArray != null && exampleArray.length() > 0) {
                            for (int k = 0; k < exampleArray.length(); k++) {
                                JSONObject exampleObject = exampleArray.optJSONObject(k);
                                if (exampleObject == null) {
                                    continue;
                                }

                                Example example = new Example(Wort.generateRandomID(), word);
                                example.setTitle(exampleObject.optString(KEY_S_TITLE));
                                example.setTrans(exampleObject.optString(KEY_S_DETAILS));
                                examples.add(example);
                            }
                        }
                        // The examples list is set even when empty, so each Subdetails ends up
                        // with a list.
                        subdetails.setExamples(examples);

                        subdetailsRealmList.add(subdetails);
                    }
                }
                details.setSubdetails(subdetailsRealmList);

                detailsRealmList.add(details);
            }

            // Details are attached only after the whole array is walked, so the word never holds a
            // half-built list.
            word.setDetails(detailsRealmList);
        } catch (JSONException e) {
            // Only the JSONArray constructor can throw here, since the opt methods do not, so a
            // syntax error means no details were attached.
            e.printStackTrace();
        }
        return word;
    }
}
