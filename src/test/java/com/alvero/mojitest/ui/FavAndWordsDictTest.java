/*
 * Exercises the favourites browser and the word-book chooser by seeding the cache Realm directly
 * and driving the real activities. Fixtures go in through store, which upserts objects in one
 * transaction, and word, which adds a word with its folder entry and a set modification time.
 * Screens are reached either through openFromHome, which follows the splash to the home list and
 * taps a row, or by building FavActivity with its own intent. rows forces a fixed 480x800 layout
 * so a RecyclerView attaches its row views, and row then finds a row by the start of its
 * concatenated text.
 */
package com.alvero.mojitest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.fragment.FavFragment;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;
import io.realm.RealmModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The favourites browser and the word-book choice, as the home list opens them. */
@RunWith(RobolectricTestRunner.class)
public class FavAndWordsDictTest {
    /**
     * All fixtures are written here; the FavActivity intents below name this same "cache"
     * database.
     */
    private final Realm cache = RealmProvider.getCacheDb(true).realm;

    private static void store(Realm realm, RealmModel... objects) {
        // copyToRealmOrUpdate upserts by primary key, so storing an object again replaces it
        // instead of failing, and every object passed is committed in a single transaction.
        realm.executeTransaction(r -> {
            for (RealmModel object : objects) {
                r.copyToRealmOrUpdate(object);
            }
        });
    }

    /**
     * modified fixes the entry's sort position: in the first test 猫 at 2000 is listed above 犬 at
     * 1000 until another sort is chosen.
     */
    private ItemInFolder word(String spell, String pron, String folderId, long modified) {
        Wort word = new Wort(CommonUtils.generateRandomId());
        word.setSpell(spell);
        word.setPron(pron);
        // The entry points at the word's key as a word inside folderId, and its title is the
        // spelling so rows can be matched by it.
        ItemInFolder item = new ItemInFolder(word.getPk(), ItemInFolder.TargetType.TYPE_WORD, folderId, null);
        item.setTitle(spell);
        item.setModificationDate(new Date(modified));
        store(cache, word, item);
        return item;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows a RecyclerView shows, top first. */
    private static List<String> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Without a measure and layout pass a RecyclerView attaches no child views. The exact
        // 480x800 size means only rows fitting in 800 pixels are returned, not the whole adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Text is joined depth first with no separator: a row whose TextViews read "a" then "b" yields
     * "ab". Views that are neither TextViews nor groups add nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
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
     * No layout is done here, so the list must already have been laid out, for example by an
     * earlier rows call or by the activity's setup. The first row whose text starts with start
     * wins, and the error message lists the rows that did appear.
     */
    private static View row(View root, int listId, String start) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).startsWith(start)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + start + " in " + rows(root, listId));
    }

    /** Starts the app at its splash and follows the home list's row with this title to the screen it starts. */
    private static Activity openFromHome(int titleRes) {
        // The splash is set up and idled first so that its start of the home screen is queued for
        // next.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Activity main = next(splash);
        View home = main.findViewById(R.id.recycleView);
        // The home row is matched by the full localised title string, so a change to that resource
        // moves which row is tapped.
        row(home.getRootView(), R.id.recycleView, main.getString(titleRes)).performClick();
        return next(main);
    }

    private static Activity next(Activity from) {
        // Precondition: from must have started an activity. The intent is built with its own
        // extras and set up, and the looper is idled so loading posted by the new screen
        // completes.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test fails with the class name
            // instead of a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void favouritesShowStoredWordsOpenASubFolderGoBackAndSort() {
        // A fresh random id per test keeps this folder apart from data other tests left in the
        // same cache Realm.
        String subId = CommonUtils.generateRandomId();
        String subTitle = "Animals " + subId;
        ItemInFolder subItem = new ItemInFolder(subId, ItemInFolder.TargetType.TYPE_FOLDER, Folder2.ROOT_FOLDER_ID, null);
        subItem.setTitle(subTitle);
        // The folder entry's date is far later than the words' 1000 and 2000 ms, and that date is
        // what the root list is given for this entry.
        subItem.setModificationDate(new Date(Long.MAX_VALUE / 2));
        store(cache, new Folder2(subId, subTitle), subItem);
        word("犬", "いぬ", subId, 1000);
        word("猫", "ねこ", subId, 2000);

        FavActivity fav = (FavActivity) openFromHome(R.string.home_fav);
        View root = fav.findViewById(R.id.rootView);
        assertEquals(fav.getString(R.string.root_folder_title), ((TextView) root.findViewById(R.id.fav_title)).getText());

        // The folder row's text is the fav_folder_row string formatted with the folder title,
        // which is exactly what row matches on.
        row(root, R.id.fav_items_recycler_view, fav.getString(R.string.fav_folder_row, subTitle)).performClick();
        idle();
        // Sub-folders open as fragments tagged "fragment.tag." plus the folder id, and that tag is
        // how the test finds them again.
        Fragment sub = fav.getSupportFragmentManager().findFragmentByTag("fragment.tag." + subId);
        assertNotNull(sub);
        assertEquals(List.of("猫【ねこ】", "犬【いぬ】"), rows(sub.getView(), R.id.fav_items_recycler_view));

        View more = sub.getView().findViewById(R.id.fav_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is called directly with the sort item, since a shadowed popup
        // shows no clickable menu. The sort choices then appear in an AlertDialog.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_sort));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choosing position 2 (id 2) reverses the default order seen above: 犬 now comes before 猫.
        choices.performItemClick(null, 2, 2);
        idle();
        assertEquals(List.of("犬【いぬ】", "猫【ねこ】"), rows(sub.getView(), R.id.fav_items_recycler_view));

        // The first back press pops the sub-folder fragment and leaves the root list showing. The
        // second, at the root, finishes the activity.
        fav.onBackPressed();
        idle();
        assertNull(fav.getSupportFragmentManager().findFragmentByTag("fragment.tag." + subId));
        assertTrue(rows(root, R.id.fav_items_recycler_view).contains(fav.getString(R.string.fav_folder_row, subTitle)));
        fav.onBackPressed();
        assertTrue(fav.isFinishing());
    }

    @Test
    public void aRecreatedFavouritesScreenKeepsTheOpenFolderAndGoesBackFromIt() {
        String subId = CommonUtils.generateRandomId();
        ItemInFolder subItem = new ItemInFolder(subId, ItemInFolder.TargetType.TYPE_FOLDER, Folder2.ROOT_FOLDER_ID, null);
        subItem.setTitle("Birds " + subId);
        store(cache, new Folder2(subId, "Birds " + subId), subItem);
        ActivityController<FavActivity> controller = Robolectric.buildActivity(FavActivity.class,
                FavActivity.createIntent(RuntimeEnvironment.getApplication(), Folder2.ROOT_FOLDER_ID, null, "cache")).setup();
        idle();
        row(controller.get().findViewById(R.id.rootView), R.id.fav_items_recycler_view,
                controller.get().getString(R.string.fav_folder_row, "Birds " + subId)).performClick();
        idle();

        // recreate simulates a configuration change. Both FavFragments, the root and the open
        // sub-folder, must be restored, and back must pop the sub-folder instead of finishing.
        FavActivity fav = controller.recreate().get();
        idle();
        assertEquals(2, fav.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FavFragment).count());
        fav.onBackPressed();
        idle();
        assertNull(fav.getSupportFragmentManager().findFragmentByTag("fragment.tag." + subId));
        assertFalse(fav.isFinishing());
    }

    @Test
    public void editModeDeletesTheSelectedWordsAndThenShowsTheEmptyState() {
        String folderId = CommonUtils.generateRandomId();
        store(cache, new Folder2(folderId, "Verbs"));
        ItemInFolder item = word("食べる", "たべる", folderId, 1000);
        ActivityController<FavActivity> controller = Robolectric.buildActivity(FavActivity.class,
                FavActivity.createIntent(RuntimeEnvironment.getApplication(), folderId, null, "cache"));
        // Set up on a folder holding a single word, so choosing and deleting removes every entry
        // it has.
        FavActivity fav = controller.setup().get();
        idle();
        View bar = fav.findViewById(R.id.fav_edit_bar);
        View empty = fav.findViewById(R.id.emptyViewContainer);
        // While the folder still holds its word, the empty view stays hidden.
        assertEquals(View.GONE, empty.getVisibility());

        fav.findViewById(R.id.fav_edit).performClick();
        // Tapping edit shows the edit bar. With one word, choose followed by delete removes that
        // word's entry from the cache Realm.
        assertEquals(View.VISIBLE, bar.getVisibility());
        fav.findViewById(R.id.fav_edit_choose).performClick();
        fav.findViewById(R.id.fav_edit_delete).performClick();

        assertEquals(0, cache.where(ItemInFolder.class).equalTo("identity", item.getIdentity()).count());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Once the last entry is gone, the empty view shows and edit mode ends, which hides the
        // bar.
        assertEquals(View.GONE, bar.getVisibility());

        // A page without a folder shows the empty view too.
        Fragment none = FavFragment.newInstance("None", "", null, "cache");
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        fav.getSupportFragmentManager().beginTransaction().add(R.id.rootView, none).commitNow();
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.emptyViewContainer).getVisibility());
    }

    @Test
    public void aNewInstallListsTheShippedWordBooksAndKeepsTheChosenOneMarkedAndScrolledTo() {
        // On a new install no book has been chosen yet, and the list must show every shipped title
        // in resource order within the 800 pixel layout.
        Activity first = openFromHome(R.string.home_words_dict);
        View root = first.getWindow().getDecorView();
        List<String> books = List.of(first.getResources().getStringArray(R.array.words_dict_titles));
        assertEquals(books, rows(root, R.id.recycleView));
        String last = books.get(books.size() - 1);
        View row = row(root, R.id.recycleView, last);
        // The last book starts unmarked. After the click, rows is called only to relayout the list
        // so rebound rows show the new marker state, and the first book must then be unmarked.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.words_dict_chosen).getVisibility());
        row.performClick();
        rows(root, R.id.recycleView);
        assertEquals(View.INVISIBLE, row(root, R.id.recycleView, books.get(0))
                .findViewById(R.id.words_dict_chosen).getVisibility());
        // This screen is finished so that the next one, built under a new qualifier, reads the
        // choice from storage.
        first.finish();

        // A screen too short for every book: the chosen one is scrolled to.
        RuntimeEnvironment.setQualifiers("+h150dp");
        Activity again = Robolectric.buildActivity(WordsDictChooseActivity.class).setup().get();
        idle();
        row = row(again.getWindow().getDecorView(), R.id.recycleView, last);
        assertEquals(View.VISIBLE, row.findViewById(R.id.words_dict_chosen).getVisibility());
    }
}
