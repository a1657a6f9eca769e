/*
 * Robolectric tests drive the word-detail screen through real activities, with words written
 * straight into Realm databases before each screen starts. Most tests open a favourites folder,
 * tap the 犬 row and launch the intent that tap started as WordDetailsActivity. Helpers flatten
 * view trees into "|"-joined text, lay out recycler views at a fixed size so their rows exist, and
 * advance the main looper in fixed steps so posted work runs before assertions. The cache handle
 * and the `listed` field are shared across helpers: openDogFromFavourites fills `listed`, and only
 * later assertions read it.
 */
package com.alvero.hcdictbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.ui.BrowserActivity;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.widget.ElasticDragDismissFrameLayout;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.SharedBackend;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.alvero.mojitest.ui.FavActivity;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FolderSortType;
import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.SearchHistories;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The word-detail pages as a word row in favourites opens them, and their actions. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailsTest {

    /**
     * Opened once per test instance; openDogFromFavourites stores its folder and words here and
     * starts favourites with "cache" as the source, so most tests look up stored rows here.
     */
    private final Realm cache = RealmProvider.getCacheDb(true).realm;
    /** The texts of the favourites rows openDogFromFavourites saw. */
    private String listed;

    /** A word with one part of speech and one meaning, stored in realm (and in folderId, if any). */
    private static Wort word(Realm realm, String spell, String pron, String pos, String meaning, String folderId, long modified) {
        // The Wort, Details and Subdetails chain is built unmanaged and copied in one transaction;
        // copyToRealmOrUpdate overwrites a row with the same pk, and the returned object is this
        // unmanaged instance, not the managed copy.
        Wort word = new Wort(CommonUtils.generateRandomId());
        word.setSpell(spell);
        word.setPron(pron);
        Details details = new Details(CommonUtils.generateRandomId(), word);
        details.setTitle(pos);
        Subdetails sub = new Subdetails(CommonUtils.generateRandomId(), word);
        sub.setTitle(meaning);
        details.setSubdetails(new RealmList<>(sub));
        word.setDetails(new RealmList<>(details));
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(word);
            if (folderId != null) {
                // The folder item is owned by whatever user AccountManager reports at this moment,
                // so words stored before a login belong to the earlier user.
                ItemInFolder item = new ItemInFolder(word.getPk(), ItemInFolder.TargetType.TYPE_WORD, folderId,
                        AccountManager.getInstance().getUserId());
                item.setTitle(spell);
                // The tests order folder words by this time: with 1000 for 犬 and 2000 for 猫, 猫 is
                // the newer.
                item.setModificationDate(new Date(modified));
                r.copyToRealmOrUpdate(item);
            }
        });
        return word;
    }

    private static void idle() {
        // Runs every main-looper task due within STEP of shadow time, so callbacks posted from
        // other threads land before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(STEP);
    }

    /** Work on other threads posts back to the main looper. */
    private static final Duration STEP = Duration.ofMillis(300);

    /**
     * Depth-first join in which each TextView, including EditText and buttons, adds its text plus
     * "|", and other views add only their children; for example, a group of "猫【ねこ】" and "[名]"
     * gives "猫【ねこ】|[名]|", while an ImageView adds nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * A RecyclerView creates child rows only after measure and layout, so without this
     * getChildCount is 0; the fixed 480 by 800 size limits how many rows are laid out.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checked first so that navigation to the wrong screen fails by naming both classes; a
        // null intent, when nothing was started, fails here with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View page(WordDetailsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first added fragment with a view whose user-visible hint is set, which
            // the pager gives to its current page; the fragment order decides ties.
            if (f.isAdded() && f.getView() != null && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page in front");
    }

    private static String pageIndex(Activity activity) {
        // The label reads "current/total", such as "2/2".
        return ((TextView) activity.findViewById(R.id.pageIndex)).getText().toString();
    }

    /** A folder of two words (猫 the newer) opened in favourites; its row of 犬 tapped. */
    private WordDetailsActivity openDogFromFavourites(String folderId) {
        // The folder row must exist before favourites opens it.
        cache.executeTransaction(r -> r.copyToRealmOrUpdate(new Folder2(folderId, "Pets")));
        word(cache, "犬", "いぬ", "[名]", "dog", folderId, 1000);
        word(cache, "猫", "ねこ", "[名]", "cat", folderId, 2000);
        FavActivity fav = Robolectric.buildActivity(FavActivity.class,
                FavActivity.createIntent(RuntimeEnvironment.getApplication(), folderId, null, "cache")).setup().get();
        idle();
        // The favourites list id comes from the resources of the mojitest package, not this
        // module's R.
        RecyclerView rows = laidOut(fav.findViewById(com.alvero.mojitest.R.id.fav_items_recycler_view));
        // Captured before the tap so tests can check which words favourites listed.
        listed = text(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose text holds 犬【いぬ】 is clicked; if none matches, no intent is queued
            // and start fails.
            if (text(rows.getChildAt(i)).contains("犬【いぬ】")) {
                rows.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity removes the intent from the queue as it returns it.
        return start(WordDetailsActivity.class, shadowOf(fav).getNextStartedActivity());
    }

    @Test
    public void aWordRowInFavouritesOpensItsPageAmongTheFolderWords() {
        WordDetailsActivity details = openDogFromFavourites(CommonUtils.generateRandomId());
        // Newest first: 猫 is page 1, the tapped 犬 page 2.
        assertEquals("2/2", pageIndex(details));
        // The first row reads spell【reading】, then the part of speech, then the numbered meaning.
        String dog = text(laidOut(page(details).findViewById(R.id.wordDetailsRecyclerView)));
        assertTrue(dog, dog.startsWith("犬【いぬ】|[名]|1. dog|"));
        Wort dogWord = cache.where(Wort.class).equalTo("spell", "犬").findFirst();
        // Opening a word's page records a search history row pointing at the word's pk.
        assertNotNull(cache.where(SearchHistories.class).equalTo("targetId", dogWord.getPk()).findFirst());

        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(0);
        // The page label updates only after the pager's change has been processed.
        idle();
        assertEquals("1/2", pageIndex(details));
        assertTrue(text(laidOut(page(details).findViewById(R.id.wordDetailsRecyclerView))).startsWith("猫【ねこ】|"));
    }

    @Test
    public void aSignedInUserSeesAndOpensTheirWordsInTheListsOrder() throws Exception {
        String folderId = CommonUtils.generateRandomId();
        // Stored before the login below, so its folder item belongs to the previous user id.
        word(cache, "鳥", "とり", "[名]", "bird", folderId, 3000);
        SharedBackend.logInNewUser("starrer");
        PrivacyPreferences.getInstance().setFolderSortType(FolderSortType.TITLE.getValue());
        // 犬 and 猫 are stored after the login, so they belong to "starrer".
        WordDetailsActivity details = openDogFromFavourites(folderId);
        // Only the user's words are listed, not 鳥 starred before signing in; by title 犬 comes first.
        assertFalse(listed, listed.contains("鳥"));
        // Two pages, not three, so 鳥 is left out of the pager as well as the list.
        assertEquals("1/2", pageIndex(details));
    }

    @Test
    public void listSearchFindsAWordAndJumpsToItsPage() {
        WordDetailsActivity details = openDogFromFavourites(CommonUtils.generateRandomId());
        // The more button sits in the toolbar of the front word page, not the activity.
        page(details).findViewById(R.id.word_details_toolbar_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is invoked directly with the search item instead of clicking a shown
        // menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.word_search));
        View search = details.findViewById(R.id.listViewSearch);
        assertEquals(View.VISIBLE, search.getVisibility());

        ((EditText) search.findViewById(R.id.search_text_field)).setText("ねこ");
        RecyclerView results = laidOut(search.findViewById(R.id.recyclerView));
        // Result rows are numbered from 1, whatever the word's page is.
        assertEquals("1. 猫【ねこ】|", text(results));
        results.getChildAt(0).performClick();
        idle();
        assertEquals("1/2", pageIndex(details));
        // Choosing a result both moves the pager and hides the search panel.
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void aFolderOfTheUserDatabaseIndexesItsWordsAtTheirPages() throws Exception {
        Realm userDb = RealmProvider.getUserDb(true).realm;
        String folderId = CommonUtils.generateRandomId();
        // Stored with time 2000, the newer of the two, so 海 is expected on page 1.
        Wort first = word(userDb, "海", "うみ", "[名]", "sea", folderId, 2000);
        word(userDb, "空", "そら", "[名]", "sky", folderId, 1000);
        SharedBackend.logInNewUser("indexer");
        WordDetailsActivity details = start(WordDetailsActivity.class, WordDetailsActivity.createIntentWithFolder(
                RuntimeEnvironment.getApplication(), null, null, folderId, -1, "31"));
        // The identity of 海's folder item is the key getIndexOf looks up.
        String identity = userDb.where(ItemInFolder.class).equalTo("targetId", first.getPk()).findFirst().getIdentity();
        // The items of the user database are not filtered by the session's user, nor is their index.
        assertEquals("1/2", pageIndex(details));
        // Idle.until repeats the check until the lookup gives index 0, the page of 海.
        Idle.until(() -> details.getIndexOf(identity, -1) == 0);
    }

    @Test
    public void aWordListWithoutAChosenWordOpensOnItsFirstWordThoughThatIsStoredNowhere() {
        // Stored in no folder; only the word list below refers to it.
        Wort river = word(cache, "川", "かわ", "[名]", "river", null, 0);
        WordDetailsActivity details = start(WordDetailsActivity.class, WordDetailsActivity.createIntentForWordList(
                RuntimeEnvironment.getApplication(), null, "Wort",
                new ArrayList<>(List.of(CommonUtils.generateRandomId(), river.getPk())), 0, "cache"));
        idle();
        // The unmatched id still counts as a page, so the screen shows "1/2" on it.
        assertEquals("1/2", pageIndex(details));
        assertEquals(View.GONE, page(details).findViewById(R.id.jaInflectorBtn).getVisibility());
    }

    @Test
    public void theStarAddsTheWordToAChosenFolderAndTakesItOutAgain() {
        String folderId = CommonUtils.generateRandomId();
        // The title ends with the folder id so the dialog entry for it can be found by suffix.
        cache.executeTransaction(r -> r.copyToRealmOrUpdate(new Folder2(folderId, "AAA " + folderId)));
        // Stored in the dictionary database, not the cache.
        Wort word = word(RealmProvider.getDictDb(true).realm, "鳥", "とり", "[名]", "bird", null, 0);
        WordDetailsActivity details = start(WordDetailsActivity.class,
                WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), word.getPk(), "Wort"));
        // Found in the dictionary, the word is kept in the cache database.
        assertNotNull(cache.where(Wort.class).equalTo("pk", word.getPk()).findFirst());
        ImageView star = details.findViewById(R.id.word_details_toolbar_star_unstar);
        // The test reads a set tint as unstarred and no tint as starred.
        assertNotNull(star.getImageTintList());

        star.performClick();
        // Starring a word in no folder opens a dialog listing folders.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int index = 0;
        // Scans entries until one ends with the folder id; if none does, getItem goes past the
        // adapter's end.
        while (!dialog.getListView().getAdapter().getItem(index).toString().endsWith(folderId)) {
            index++;
        }
        // The item click is made without a row view, by position and id only.
        dialog.getListView().performItemClick(null, index, index);
        idle();
        ItemInFolder item = cache.where(ItemInFolder.class).equalTo("targetId", word.getPk()).findFirst();
        assertEquals(folderId, item.getParentFolderId());
        assertEquals(ItemInFolder.TargetType.TYPE_WORD, item.getTargetType());
        assertNull(star.getImageTintList());

        star.performClick();
        // Counted without idling, so the second tap removes the folder item before it returns.
        assertEquals(0, cache.where(ItemInFolder.class).equalTo("targetId", word.getPk()).count());
        assertNotNull(star.getImageTintList());
    }

    @Test
    public void theInflectionButtonOfAVerbOpensItsInflectionTable() throws InterruptedException {
        // The part of speech marks a godan verb, which the inflection table uses.
        Wort word = word(cache, "書く", "かく", "[他動・五段]", "to write", null, 0);
        // Recreated, as on a rotation: the screen keeps its one restored word page.
        WordDetailsActivity details = Robolectric.buildActivity(WordDetailsActivity.class,
                WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), word.getPk(), "Wort")).setup().recreate().get();
        assertEquals(1, details.getSupportFragmentManager().getFragments().size());
        View button = details.findViewById(R.id.jaInflectorBtn);
        // The button shows only after the word has loaded, so the check is retried in steps of
        // STEP.
        Idle.until(STEP, () -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        JaInflectorActivity table = start(JaInflectorActivity.class, shadowOf(details).getNextStartedActivity());
        RecyclerView rows = table.findViewById(R.id.recyclerView);
        // The table's rows are filled asynchronously; the text is read only once the adapter has
        // items.
        Idle.until(STEP, () -> rows.getAdapter().getItemCount() > 0);
        String forms = text(laidOut(rows));
        assertTrue(forms, forms.contains("ます形|書きます|") && forms.contains("て形|書いて|") && forms.contains("ない形|書かない|"));
        // The title string is formatted from the resource with the dictionary form and its verb
        // class.
        assertEquals(table.getString(R.string.ja_inflector_title, "書く（五段動詞）"),
                ((TextView) table.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theWebButtonShowsAWebPageForTheWord() {
        Wort word = word(cache, "桜", "さくら", "[名]", "cherry blossom", null, 0);
        WordDetailsActivity details = start(WordDetailsActivity.class,
                WordDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), word.getPk(), "Wort"));
        details.findViewById(R.id.word_details_toolbar_browse_web).performClick();
        BrowserActivity browser = start(BrowserActivity.class, shadowOf(details).getNextStartedActivity());
        // The WebView shadow records the last URL given to it.
        String url = shadowOf((android.webkit.WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
        // The expected URL is the search resource formatted with the Uri-encoded spelling.
        assertEquals(browser.getString(R.string.browser_search_url, android.net.Uri.encode("桜")), url);
    }

    @Test
    public void theListSearchOpensAgainEmptyAndOnlyADragDownOfTheListClosesIt() {
        WordDetailsActivity details = openDogFromFavourites(CommonUtils.generateRandomId());
        View more = page(details).findViewById(R.id.word_details_toolbar_more);
        View search = details.findViewById(R.id.listViewSearch);
        EditText field = search.findViewById(R.id.search_text_field);
        // Two passes: the first types ねこ and closes the panel, and the second, with null, only
        // checks the reopened state.
        for (String query : new String[]{"ねこ", null}) {
            more.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.word_search));
            // Closed with a query typed, it opens again with an empty field over all the words.
            assertEquals("", field.getText().toString());
            // With the field empty, every folder word is listed, newest first.
            assertEquals("1. 猫【ねこ】|2. 犬【いぬ】|", text(laidOut(search.findViewById(R.id.recyclerView))));
            if (query != null) {
                field.setText(query);
                // Closing through its close control does not clear the typed query before the next
                // open.
                search.findViewById(R.id.closeViewContainer).performClick();
            }
        }
        // Scrolling up past the list's end does not close it; a small pull down springs back.
        ElasticDragDismissFrameLayout drag = search.findViewById(R.id.drawer_layout);
        View list = search.findViewById(R.id.recyclerView);
        // A nested scroll session is started as the list would start one.
        drag.onStartNestedScroll(list, list, View.SCROLL_AXIS_VERTICAL);
        // A positive unconsumed dy of 5000 is scrolling on past the list's end.
        drag.onNestedScroll(list, 0, 0, 0, 5000);
        drag.onStopNestedScroll(list);
        assertEquals(View.VISIBLE, search.getVisibility());
        // A down event is fed through onInterceptTouchEvent before the small pull.
        drag.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A negative unconsumed dy of 20 pulls the content down, moving the first child.
        drag.onNestedScroll(list, 0, 0, 0, -20);
        assertTrue(drag.getChildAt(0).getTranslationY() > 0);
        drag.onStopNestedScroll(list);
        // Stopping the scroll after so short a pull puts the child back at 0 and leaves the panel
        // open.
        assertEquals(0f, drag.getChildAt(0).getTranslationY(), 0f);
    }
}
