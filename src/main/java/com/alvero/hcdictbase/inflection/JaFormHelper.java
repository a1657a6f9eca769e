package com.alvero.hcdictbase.inflection;

import android.util.Pair;

import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Wort;

import java.util.ArrayList;
import java.util.List;

/**
 * Conjugates a Japanese verb or adjective by the rules of its class, which the first of its
 * meanings' part-of-speech labels that names one gives (see VerbType.fromString). The word is
 * conjugated as it is spelled.
 */
public class JaFormHelper {

    /** The u-row endings of godan verbs and their a-, i-, e- and o-row kana. */
    private static final String U_ROW = "うくぐすつぬぶむる";
    private static final String A_ROW = "わかがさたなばまら";
    private static final String I_ROW = "いきぎしちにびみり";
    private static final String E_ROW = "えけげせてねべめれ";
    private static final String O_ROW = "おこごそとのぼもろ";

    /**
     * The word's class and its forms. The class is null, and the list empty, for a word of no
     * conjugating class or whose spelling does not fit its class (a godan verb must end in a
     * u-row kana, an ichidan verb in る, a カ変 verb in 来る or くる, an i-adjective in い).
     */
    public static Pair<VerbType, List<JaForm>> parse(Wort word) {
        VerbType type = null;
        if (word != null && word.getDetails() != null) {
            for (Details details : word.getDetails()) {
                type = VerbType.fromString(details.getTitle());
                if (type != null) {
                    break;
                }
            }
        }
        List<JaForm> forms = type == null ? new ArrayList<JaForm>() : inflect(type, word.getSpell());
        return new Pair<>(forms.isEmpty() ? null : type, forms);
    }

    /** The forms of a word of this class, spelled so; empty when the spelling does not fit. */
    public static List<JaForm> inflect(VerbType type, String spell) {
        List<JaForm> forms = new ArrayList<>();
        if (spell == null || spell.isEmpty()) {
            return forms;
        }
        switch (type) {
            case GODAN:
                godan(forms, spell);
                break;
            case ICHIDAN:
                if (spell.endsWith("る") && spell.length() > 1) {
                    String stem = cut(spell, 1);
                    verb(forms, spell, stem + "ます", stem + "ない", stem + "た", stem + "て", stem + "られる",
                            stem + "られる", stem + "させる", stem + "よう", stem + "ろ", stem + "れば");
                }
                break;
            case SURU:
                String base = spell.endsWith("する") ? cut(spell, 2) : spell;
                verb(forms, base + "する", base + "します", base + "しない", base + "した", base + "して", base + "できる",
                        base + "される", base + "させる", base + "しよう", base + "しろ", base + "すれば");
                break;
            case KURU:
                if (spell.endsWith("来る")) {
                    String stem = cut(spell, 1);
                    verb(forms, spell, stem + "ます", stem + "ない", stem + "た", stem + "て", stem + "られる", stem + "られる",
                            stem + "させる", stem + "よう", stem + "い", stem + "れば");
                } else if (spell.endsWith("くる")) {
                    String prefix = cut(spell, 2);
                    verb(forms, spell, prefix + "きます", prefix + "こない", prefix + "きた", prefix + "きて", prefix + "こられる", prefix + "こられる",
                            prefix + "こさせる", prefix + "こよう", prefix + "こい", prefix + "くれば");
                }
                break;
            case I_ADJECTIVE:
                if (spell.endsWith("い") && spell.length() > 1) {
                    // いい (and 〜いい, e.g. かっこいい) conjugates on よい.
                    String stem = spell.endsWith("いい") ? cut(spell, 2) + "よ" : cut(spell, 1);
                    adjective(forms, spell, spell + "です", stem + "くない", stem + "かった", stem + "くなかった",
                            stem + "くて", stem + "く", stem + "ければ");
                }
                break;
            case NA_ADJECTIVE:
                String stem = spell.endsWith("だ") || spell.endsWith("な") ? cut(spell, 1) : spell;
                adjective(forms, stem + "だ", stem + "です", stem + "ではない", stem + "だった", stem + "ではなかった", stem + "で",
                        stem + "に", stem + "なら");
                forms.add(new JaForm("連体形", stem + "な"));
                break;
        }
        return forms;
    }

    private static void godan(List<JaForm> forms, String spell) {
        int row = U_ROW.indexOf(spell.charAt(spell.length() - 1));
        if (row < 0 || spell.length() < 2) {
            return;
        }
        String stem = cut(spell, 1);
        String a = stem + A_ROW.charAt(row);
        String i = stem + I_ROW.charAt(row);
        String e = stem + E_ROW.charAt(row);
        String te;
        if (spell.endsWith("行く") || spell.endsWith("いく") && spell.length() == 2) {
            te = stem + "って";
        } else if ("うつる".indexOf(spell.charAt(spell.length() - 1)) >= 0) {
            te = stem + "って";
        } else if ("ぬぶむ".indexOf(spell.charAt(spell.length() - 1)) >= 0) {
            te = stem + "んで";
        } else if (spell.endsWith("く")) {
            te = stem + "いて";
        } else if (spell.endsWith("ぐ")) {
            te = stem + "いで";
        } else {
            te = stem + "して";
        }
        // ある has no a-row negative: its plain negative is ない.
        String negative = spell.equals("ある") || spell.equals("有る") ? "ない" : a + "ない";
        String ta = te.substring(0, te.length() - 1) + (te.endsWith("で") ? "だ" : "た");
        verb(forms, spell, i + "ます", negative, ta, te, e + "る", a + "れる", a + "せる",
                stem + O_ROW.charAt(row) + "う", e, e + "ば");
    }

    /** The verb forms, from the plain form and the ones each class builds its own way. */
    private static void verb(List<JaForm> forms, String plain, String masu, String nai, String ta, String te,
                             String potential, String passive, String causative, String volitional,
                             String imperative, String conditional) {
        String polite = cut(masu, 2);
        String notStem = cut(nai, 2);
        forms.add(new JaForm("辞書形", plain));
        forms.add(new JaForm("ます形", masu));
        forms.add(new JaForm("ません形", polite + "ません"));
        forms.add(new JaForm("ました形", polite + "ました"));
        forms.add(new JaForm("ない形", nai));
        forms.add(new JaForm("た形", ta));
        forms.add(new JaForm("なかった形", notStem + "なかった"));
        forms.add(new JaForm("て形", te));
        forms.add(new JaForm("可能形", potential));
        forms.add(new JaForm("受身形", passive));
        forms.add(new JaForm("使役形", causative));
        forms.add(new JaForm("意向形", volitional));
        forms.add(new JaForm("命令形", imperative));
        forms.add(new JaForm("条件形", conditional));
        forms.add(new JaForm("禁止形", plain + "な"));
    }

    private static void adjective(List<JaForm> forms, String plain, String polite, String nai, String ta,
                                  String nakatta, String te, String adverb, String conditional) {
        forms.add(new JaForm("辞書形", plain));
        forms.add(new JaForm("です形", polite));
        forms.add(new JaForm("ない形", nai));
        forms.add(new JaForm("た形", ta));
        forms.add(new JaForm("なかった形", nakatta));
        forms.add(new JaForm("て形", te));
        forms.add(new JaForm("副詞形", adverb));
        forms.add(new JaForm("条件形", conditional));
    }

    private static String cut(String text, int count) {
        return text.substring(0, text.length() - count);
    }
}
