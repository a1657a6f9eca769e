/*
 * Checks JaFormHelper's inflection of Japanese verbs and adjectives, and VerbType's reading of
 * part-of-speech labels. forms() turns the JaForm list into a name-to-form map. check() asserts
 * selected name=form pairs against that map, so each call lists only the forms it needs. Words
 * whose ending does not fit their class are expected to produce no forms. parse() is expected to
 * take the class from a word's Details titles and to return no class and no forms when the
 * spelling does not fit.
 */
package com.alvero.hcdictbase.inflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Wort;

import io.realm.RealmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The conjugation rules, one class of verbs or adjectives a test. */
@RunWith(RobolectricTestRunner.class)
public class JaFormHelperTest {

    private static Map<String, String> forms(VerbType type, String spell) {
        // LinkedHashMap keeps inflect's order. If a form name repeated, put would keep only the
        // last form given for it.
        Map<String, String> map = new LinkedHashMap<>();
        for (JaForm form : JaFormHelper.inflect(type, spell)) {
            map.put(form.getName(), form.getForm());
        }
        return map;
    }

    /** name=form pairs, checked against the forms of the word. */
    private static void check(VerbType type, String spell, String... expected) {
        Map<String, String> forms = forms(type, spell);
        for (String pair : expected) {
            // Splitting a pair such as "て形=書いて" gives the form name in parts[0] and the expected
            // form in parts[1].
            String[] parts = pair.split("=");
            // The message joins the spelling and the form name, for example "書く て形". A name that
            // inflect did not produce reads as null and fails.
            assertEquals(spell + " " + parts[0], parts[1], forms.get(parts[0]));
        }
    }

    @Test
    public void godanVerbsConjugateOnTheRowOfTheirLastKana() {
        // 書く is checked across the full set of form names. The calls after it check only the
        // endings that change the sound of the て and た forms.
        check(VerbType.GODAN, "書く", "ます形=書きます", "ない形=書かない", "た形=書いた", "て形=書いて", "可能形=書ける",
                "受身形=書かれる", "使役形=書かせる", "意向形=書こう", "命令形=書け", "条件形=書けば", "なかった形=書かなかった");
        check(VerbType.GODAN, "買う", "ない形=買わない", "て形=買って", "意向形=買おう");
        check(VerbType.GODAN, "泳ぐ", "て形=泳いで", "た形=泳いだ");
        check(VerbType.GODAN, "話す", "て形=話して", "ます形=話します");
        check(VerbType.GODAN, "待つ", "て形=待って", "ない形=待たない");
        check(VerbType.GODAN, "読む", "て形=読んで", "た形=読んだ");
        check(VerbType.GODAN, "帰る", "て形=帰って", "ない形=帰らない");
        // Unlike 書く (書いて), 行く takes って and った in its て and た forms.
        check(VerbType.GODAN, "行く", "て形=行って", "た形=行った", "ない形=行かない");
        // ある is expected to give a plain ない as its negative.
        check(VerbType.GODAN, "ある", "ない形=ない", "なかった形=なかった", "ます形=あります");
        // 食べろ does not end in a u-row kana, so the godan rules return nothing.
        assertTrue(forms(VerbType.GODAN, "食べろ").isEmpty());
    }

    @Test
    public void ichidanVerbsDropTheirRu() {
        // For this verb the potential and the passive are the same string, 食べられる.
        check(VerbType.ICHIDAN, "食べる", "ます形=食べます", "ない形=食べない", "た形=食べた", "て形=食べて",
                "可能形=食べられる", "受身形=食べられる", "使役形=食べさせる", "意向形=食べよう", "命令形=食べろ",
                "条件形=食べれば", "なかった形=食べなかった");
        // 見た does not end in る, so it yields no forms.
        assertTrue(forms(VerbType.ICHIDAN, "見た").isEmpty());
    }

    @Test
    public void suruAndKuruAreIrregular() {
        // A noun stem such as 勉強 gets する appended, and its potential is expected to be できる.
        check(VerbType.SURU, "勉強", "辞書形=勉強する", "ます形=勉強します", "ない形=勉強しない", "て形=勉強して",
                "可能形=勉強できる", "受身形=勉強される", "意向形=勉強しよう", "命令形=勉強しろ", "条件形=勉強すれば");
        // する on its own is accepted without being doubled.
        check(VerbType.SURU, "する", "辞書形=する", "た形=した", "ません形=しません");
        check(VerbType.KURU, "来る", "ない形=来ない", "ます形=来ます", "命令形=来い", "条件形=来れば", "使役形=来させる");
        // The kanji 来 stays unchanged while its reading shifts, but the kana form changes its stem
        // to こ or き, as in こない and きます.
        check(VerbType.KURU, "くる", "ない形=こない", "ます形=きます", "て形=きて", "命令形=こい", "条件形=くれば",
                "なかった形=こなかった");
        // A verb that is not 来る or くる gives nothing under KURU.
        assertTrue(forms(VerbType.KURU, "行く").isEmpty());
    }

    @Test
    public void iAdjectivesConjugateOnTheirStemAndIiOnYo() {
        check(VerbType.I_ADJECTIVE, "高い", "です形=高いです", "ない形=高くない", "た形=高かった",
                "なかった形=高くなかった", "て形=高くて", "副詞形=高く", "条件形=高ければ");
        check(VerbType.I_ADJECTIVE, "いい", "ない形=よくない", "た形=よかった", "辞書形=いい");
        // A compound that ends in いい is expected to change its tail to よ as well.
        check(VerbType.I_ADJECTIVE, "かっこいい", "ない形=かっこよくない");
        // 静か does not end in い, so the i-adjective rules return nothing.
        assertTrue(forms(VerbType.I_ADJECTIVE, "静か").isEmpty());
    }

    @Test
    public void naAdjectivesTakeTheCopula() {
        check(VerbType.NA_ADJECTIVE, "静か", "辞書形=静かだ", "です形=静かです", "ない形=静かではない",
                "た形=静かだった", "なかった形=静かではなかった", "て形=静かで", "副詞形=静かに", "条件形=静かなら",
                "連体形=静かな");
        // A trailing な is expected to be dropped before the copula is added.
        check(VerbType.NA_ADJECTIVE, "きれいな", "辞書形=きれいだ");
    }

    @Test
    public void theClassComesFromTheFirstPartOfSpeechThatNamesOne() {
        // Labels are bracketed and split by ・, and a class marker such as 五段 may come after
        // transitivity markers.
        assertEquals(VerbType.GODAN, VerbType.fromString("[自動・五段]"));
        assertEquals(VerbType.ICHIDAN, VerbType.fromString("[他動・下一段]"));
        assertEquals(VerbType.SURU, VerbType.fromString("[名・自他・サ変]"));
        assertEquals(VerbType.KURU, VerbType.fromString("[自動・カ変]"));
        assertEquals(VerbType.NA_ADJECTIVE, VerbType.fromString("[形動]"));
        assertEquals(VerbType.I_ADJECTIVE, VerbType.fromString("[形]"));
        assertNull(VerbType.fromString("[名]"));
        // A transitivity marker alone names no class.
        assertNull(VerbType.fromString("[自動]"));

        Wort noun = new Wort("w1");
        noun.setSpell("勉強");
        Details nounDetails = new Details("d1", noun);
        nounDetails.setTitle("[名]");
        Details verb = new Details("d2", noun);
        verb.setTitle("[自他・サ変]");
        // The noun sense comes first, so parse() has to pass over "[名]" and take its class from
        // the second Details.
        noun.setDetails(new RealmList<>(nounDetails, verb));
        Pair<VerbType, List<JaForm>> parsed = JaFormHelper.parse(noun);
        assertEquals(VerbType.SURU, parsed.first);
        // The first form returned is expected to be the する form of the noun stem.
        assertEquals("勉強する", parsed.second.get(0).getForm());

        // This changes the same object the RealmList holds, so the next parse() sees the godan
        // label.
        verb.setTitle("[他動・五段]");
        // A godan verb must end in a u-row kana: 勉強 does not, so it has no forms.
        assertNull(JaFormHelper.parse(noun).first);
        assertTrue(JaFormHelper.parse(noun).second.isEmpty());
    }
}
