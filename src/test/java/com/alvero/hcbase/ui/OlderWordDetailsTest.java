/*
 * Drives the word-details activity under Robolectric against a dictionary Realm and the user Realm
 * "30". Helpers store words, optionally filed in a folder, then build and settle the activity and
 * read back the front page's first list row and the page counter. The tests cover paging through a
 * folder's words, opening a folder entry that has no dictionary row, recreating the screen with no
 * starting word, the star filing and unfiling a word, and the web button's browser intent. Both
 * Realm fields are opened for each test instance and are shared by the helpers and the assertions.
 */
package com.alvero.hcbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvero.hcbase.R;
import com.alvero.hcbase.manager.FavoriteManager;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.SearchHistories;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older word-details screen (hcbase) on the old user database "30", started by its createIntent. */
@RunWith(RobolectricTestRunner.class)
public class OlderWordDetailsTest {
    /**
     * Each word() call stores its Wort here, and the activity is expected to read the same rows
     * when it fills its pages.
     */
    private final Realm dict = RealmProvider.getDictDb(true).realm;
    /**
     * User Realm named "30". The intents below pass "30" to select it, and it holds the
     * ItemInFolder rows and the search history that the assertions read.
     */
    private final Realm user30 = RealmProvider.getUserRealm(true, "30", "").realm;

    /** A dictionary word, listed in folderId of the "30" database when one is given. */
    private Wort word(String pk, String spell, String pron, String folderId) {
        Wort word = new Wort(pk);
        word.setSpell(spell);
        word.setPron(pron);
        // copyToRealmOrUpdate replaces any row with the same pk, so calling word() again with one
        // pk updates the row rather than failing.
        dict.executeTransaction(r -> r.copyToRealmOrUpdate(word));
        // With a null folderId the word exists only in the dictionary, which is the setup the star
        // and web tests need.
        if (folderId != null) {
            user30.executeTransaction(r -> r.copyToRealmOrUpdate(
                    new ItemInFolder(pk, ItemInFolder.TargetType.TYPE_WORD, folderId, null)));
        }
        // Returns the unmanaged object that was copied, so getPk() on it can be used outside any
        // transaction.
        return word;
    }

    private static WordDetailsActivity start(Intent intent) {
        // setup() runs create, start, resume and visible. The main looper is then idled so that
        // work posted during creation has run before anything is read.
        WordDetailsActivity activity = Robolectric.buildActivity(WordDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String shownTitle(WordDetailsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment with a view and a set user-visible hint is taken as the page in
            // front of the ViewPager.
            if (f.getView() != null && f.getUserVisibleHint()) {
                RecyclerView list = f.getView().findViewById(R.id.wordDetailsRecyclerView);
                // measure(0, 0) passes UNSPECIFIED specs. Without a measure and a layout, the
                // RecyclerView has no child views and getChildAt(0) would return null.
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                // Expects the first row to be a TextView. The tests match only the start of its
                // text.
                return ((TextView) list.getChildAt(0)).getText().toString();
            }
        }
        // Reached when no attached fragment has its visible hint set.
        throw new AssertionError("no page in front");
    }

    private static String pageIndex(WordDetailsActivity activity) {
        // The counter reads "current/total", for example "2/2" on the second of two pages.
        return ((TextView) activity.findViewById(R.id.pageIndex)).getText().toString();
    }

    @Test
    public void twoFolderWordsArePagedInIdOrder() {
        // A random folder id keeps this test's rows apart from rows that other tests leave in the
        // same Realms.
        String folderId = CommonUtils.generateRandomId();
        word(folderId + "a", "犬", "いぬ", folderId);
        // The pks end in "a" and "b", so id order puts the dog first and the cat second. Opening
        // on the cat is therefore expected to show "2/2".
        Wort cat = word(folderId + "b", "猫", "ねこ", folderId);
        WordDetailsActivity details = start(WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(),
                cat.getPk(), "Wort", folderId, -1, "30"));

        assertEquals("2/2", pageIndex(details));
        assertTrue(shownTitle(details).startsWith("猫"));
        // Opening a word is expected to record a SearchHistories row keyed by its pk in database
        // "30".
        assertNotNull(user30.where(SearchHistories.class).equalTo("targetId", cat.getPk()).findFirst());

        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Idling lets the pager's page-change work run before the counter and the title are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", pageIndex(details));
        assertTrue(shownTitle(details).startsWith("犬"));
        // After moving to page 0, FavoriteManager is expected to hold 0 as the position for this
        // folder of database "30".
        assertEquals(0, FavoriteManager.getInstance().getPosition("30", folderId));
    }

    @Test
    public void aFolderWordOutsideTheDictionaryOpens() {
        String folderId = CommonUtils.generateRandomId();
        Wort dog = word(folderId + "a", "犬", "いぬ", folderId);
        // Files pk folderId + "b" in the folder without storing a Wort, so the second page has no
        // dictionary entry behind it.
        user30.executeTransaction(r -> r.copyToRealmOrUpdate(
                new ItemInFolder(folderId + "b", ItemInFolder.TargetType.TYPE_WORD, folderId, null)));
        WordDetailsActivity details = start(WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(),
                dog.getPk(), "Wort", folderId, -1, "30"));
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager still counts the entry and can move to it.
        assertEquals("2/2", pageIndex(details));
    }

    @Test
    public void aOneWordFolderOpenedWithoutAWordShowsItOnceAfterARecreation() {
        String folderId = CommonUtils.generateRandomId();
        word(folderId + "a", "空", "そら", folderId);
        // Passes a null word and a null type with only a folder, so the activity has to find the
        // folder's single word by itself.
        Intent intent = WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), null, null, folderId, -1, "30");
        // recreate() destroys the activity and builds it again from saved state, which is the path
        // where restored and newly added pages could both appear.
        WordDetailsActivity details = Robolectric.buildActivity(WordDetailsActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment means the word's page was not added twice after the recreation.
        assertEquals(1, details.getSupportFragmentManager().getFragments().size());
        assertTrue(shownTitle(details).startsWith("空"));
    }

    @Test
    public void theStarFilesTheWordInAFolderOfTheOldDatabaseAndTakesItOut() {
        String folderId = CommonUtils.generateRandomId();
        // The folder title ends with folderId, so the picker entry can be matched by suffix
        // further down.
        user30.executeTransaction(r -> r.copyToRealmOrUpdate(new Folder2(folderId, "Old " + folderId)));
        Wort bird = word(CommonUtils.generateRandomId(), "鳥", "とり", null);
        // Uses the two-argument createIntent: a single word with no folder context.
        WordDetailsActivity details = start(WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), bird.getPk(), "Wort"));
        ImageView star = details.findViewById(R.id.word_details_toolbar_star_unstar);
        // A tint is expected while the word is in no folder, cleared once the word is filed, and
        // set again after the word is taken out.
        assertNotNull(star.getImageTintList());

        star.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int index = 0;
        // Scans the picker's adapter items for the one whose text ends with folderId. The loop
        // relies on that folder being listed among the items.
        while (!dialog.getListView().getAdapter().getItem(index).toString().endsWith(folderId)) {
            index++;
        }
        // Clicks the item at that position, passing the position as the row id too. No view is
        // needed for the click listener.
        dialog.getListView().performItemClick(null, index, index);
        // The pick is expected to store an ItemInFolder for the word in database "30", with this
        // folder as its parent.
        assertEquals(folderId, user30.where(ItemInFolder.class).equalTo("targetId", bird.getPk()).findFirst().getParentFolderId());
        assertNull(star.getImageTintList());

        star.performClick();
        // The second click removes the entry directly; no dialog is pressed in between.
        assertEquals(0, user30.where(ItemInFolder.class).equalTo("targetId", bird.getPk()).count());
        assertNotNull(star.getImageTintList());
    }

    @Test
    public void theWebButtonOpensTheBrowserOnTheWord() {
        Wort word = word(CommonUtils.generateRandomId(), "桜", "さくら", null);
        WordDetailsActivity details = start(WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), word.getPk(), "Wort"));
        details.findViewById(R.id.word_details_toolbar_browse_web).performClick();
        // Robolectric records started intents instead of launching them, so the browser intent is
        // taken from the shadow.
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Bundle has no value equality, so the extras are compared through toString() against
        // those of an intent built for the same word.
        assertEquals(BrowserActivity.createIntent(details, "桜").getExtras().toString(), browser.getExtras().toString());
    }
}
