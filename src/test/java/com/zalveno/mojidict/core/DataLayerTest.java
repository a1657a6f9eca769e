/*
 * Robolectric tests of the Realm data rules beneath favourites, words and schedules. They cover
 * FolderManager walking sub-folders, the caching of Realm instances by RealmProvider, schedule
 * lookup by user and the counting and sorting of folder items. They also cover how a package
 * update stamps the folder entries pointing at it. The tests share one cache Realm and keep apart
 * by using random ids; the package test instead opens its own catalogue Realm.
 */
package com.zalveno.mojidict.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.alvero.mojitest.folder.FolderManager;
import com.zalveno.mojidict.core.catalogue.modules.ProductCatalogModule;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.files.FileQuery;
import com.zalveno.mojidict.core.files.FileQueryOption;
import com.zalveno.mojidict.core.files.FolderItemLoader;
import com.zalveno.mojidict.core.files.FolderSortType;
import com.zalveno.mojidict.core.files.ScheduleLoader;
import com.zalveno.mojidict.core.filter.DbFilter;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.GoodsInFolder;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.model.WordsGoodsPackage;
import com.zalveno.mojidict.core.util.CommonUtils;
import com.zalveno.mojidict.core.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The data rules the favourites, word and schedule screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The cache Realm from the provider; one test asserts that getUserRealm(true, "cache", "")
     * returns this same instance.
     */
    private final Realm cache = RealmProvider.getCacheDb(true).realm;

    private static String id() {
        // Random ids keep the rows of each test apart from others in the shared cache Realm.
        return CommonUtils.generateRandomId();
    }

    /**
     * Writes all given objects in one transaction, inserting new ids and updating existing ones.
     */
    private static void store(Realm realm, RealmModel... objects) {
        realm.executeTransaction(r -> {
            for (RealmModel object : objects) {
                r.copyToRealmOrUpdate(object);
            }
        });
    }

    /**
     * The changed value becomes the modification date in milliseconds, which the NEWEST sort
     * orders by.
     */
    private static ItemInFolder item(String target, int type, String folder, String user, String title, long changed) {
        ItemInFolder item = new ItemInFolder(target, type, folder, user);
        item.setTitle(title);
        item.setModificationDate(new Date(changed));
        return item;
    }

    @Test
    public void folderManagerCollectsSubFoldersAndTheirWords() {
        FolderManager manager = FolderManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // A second init must not create a second root folder; the count of 1 below checks that.
        manager.init(RuntimeEnvironment.getApplication());
        Folder2 root = FileManager.getRootFolder(cache);
        assertEquals("Favourites", root.getTitle());
        assertEquals(1, cache.where(Folder2.class).equalTo("folderID", "ROOT_FOLDER").count());

        String a = id(), b = id(), c = id();
        int word = ItemInFolder.TargetType.TYPE_WORD, folder = ItemInFolder.TargetType.TYPE_FOLDER;
        // Folder a holds sub-folder b, word w1 and an item of type 10 that is neither word nor
        // folder. Folder b holds w2 and w1 again, while c holds w3 and is not linked from a.
        store(cache, new Folder2(a, "a"), new Folder2(b, "b"), new Folder2(c, "c"),
                item(b, folder, a, "u", "b", 1), item("w1", word, a, "u", "w1", 2), item("x", 10, a, "u", "x", 3),
                item("w2", word, b, "u", "w2", 4), item("w1", word, b, "u", "w1", 5), item("w3", word, c, "u", "w3", 6));

        // Starting at a gives a and its sub-folder b; c is not reached because no entry links to
        // it.
        assertEquals(Arrays.asList(a, b), manager.getFolderIds(a));
        // Comma-separated ids are each walked, giving a, b and c.
        assertEquals(Arrays.asList(a, b, c), manager.getFolderIds(a + "," + c));
        // Words from a and b, with w1 only once although both folders hold it; the type-10 item
        // and c's w3 are left out.
        assertEquals(Arrays.asList("w1", "w2"), manager.getItemIds(a));
        assertTrue(manager.getFolderIds(null).isEmpty());
    }

    @Test
    public void workerRealmsCloseWithoutClosingTheCachedOnes() {
        // Closing these freshly opened Realms must leave the provider's cached instances open.
        List<Realm> realms = RealmProvider.getRealms(false, true);
        RealmUtils.close(realms);
        for (Realm realm : RealmProvider.getRealms(true, true)) {
            assertFalse(realm.isClosed());
        }
        assertSame(cache, RealmProvider.getUserRealm(true, "cache", "").realm);
    }

    @Test
    public void scheduleLookupIsByUserAndPrefersTheOneInUse() {
        String me = id(), other = id();
        TestSchedule inUse = new TestSchedule(id(), me);
        inUse.setUsing(true);
        // One schedule for the other user and two for this user, of which only the last is marked
        // as in use.
        store(cache, new TestSchedule(id(), other), new TestSchedule(id(), me), inUse);

        // Among this user's two schedules, the one in use is returned.
        assertEquals(inUse.getObjectId(), ScheduleLoader.getTestSchedule(cache, me).getObjectId());
        assertEquals(other, ScheduleLoader.getTestSchedule(cache, other).getUserId());
        // An unknown user gets null rather than another user's schedule.
        assertNull(ScheduleLoader.getTestSchedule(cache, id()));
    }

    @Test
    public void folderItemsAreCountedByTypeAndSortedByTheChosenKey() {
        String folder = id(), me = "me";
        int word = ItemInFolder.TargetType.TYPE_WORD;
        // The folder holds three of this user's words and one folder entry. Word w4 belongs to
        // another user and w5 sits in another folder.
        store(cache, item("w1", word, folder, me, "b", 20), item("w2", word, folder, me, "c", 30),
                item("w3", word, folder, me, "a", 10), item(id(), ItemInFolder.TargetType.TYPE_FOLDER, folder, me, "d", 40),
                item("w4", word, folder, "someone", "e", 50), item("w5", word, id(), me, "f", 60));

        // Only w1, w2 and w3 count: the folder entry, the other user's word and the word in
        // another folder are excluded.
        assertEquals(3, FolderItemLoader.countItems(cache, folder, me, word));

        RealmResults<ItemInFolder> newest = FileQuery.query(cache, folder, FolderSortType.NEWEST.getSortMap(),
                new DbFilter(me), FileQueryOption.FOR_PAGER);
        // Newest first by modification date: w2 (30), w1 (20), w3 (10). The folder entry and the
        // other user's word do not appear.
        assertEquals(Arrays.asList("w2", "w1", "w3"), ids(newest));
        RealmResults<ItemInFolder> byTitle = FileQuery.query(cache, folder, FolderSortType.TITLE.getSortMap(),
                null, FileQueryOption.FOR_LIST_SEARCH);
        // With no user filter and the list-search option, the folder entry "d" and the other
        // user's "e" appear; only "f" from another folder is left out.
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), titles(byTitle));
    }

    @Test
    public void packageUpdateStampsTheFolderEntriesThatPointAtIt() {
        // A separate catalogue Realm with a random name and the product catalogue module, closed
        // at the end of the test.
        Realm catalogue = Realm.getInstance(new RealmConfiguration.Builder().name(id())
                .modules(new ProductCatalogModule()).build());
        String pkg = id();
        // Two entries point at the same package id with different target types, and both start
        // with a modification date of epoch 0.
        GoodsInFolder linked = new GoodsInFolder(id());
        linked.setTargetId(pkg, GoodsInFolder.TargetType.TYPE_WORDS_GOODS_PACKAGE);
        linked.setModificationDate(new Date(0));
        GoodsInFolder other = new GoodsInFolder(id());
        other.setTargetId(pkg, GoodsInFolder.TargetType.TYPE_TEST_WORDS);
        other.setModificationDate(new Date(0));
        store(catalogue, new WordsGoodsPackage(pkg), linked, other);

        WordsGoodsPackage stored = catalogue.where(WordsGoodsPackage.class).equalTo("identity", pkg).findFirst();
        // The update must run in a write transaction because it changes stored objects.
        catalogue.executeTransaction(r -> stored.updateModificationDate());

        List<GoodsInFolder> rows = catalogue.where(GoodsInFolder.class).equalTo("targetId", pkg)
                .sort("targetType", io.realm.Sort.DESCENDING).findAll();
        // With target type sorted descending, row 0 is the package-type entry, which takes the
        // package's update date; the other entry keeps epoch 0.
        assertEquals(stored.getUpdateDate(), rows.get(0).getModificationDate());
        assertEquals(new Date(0), rows.get(1).getModificationDate());
        catalogue.close();
    }

    private static List<String> ids(List<ItemInFolder> items) {
        List<String> ids = new ArrayList<>();
        for (ItemInFolder item : items) {
            // getOrgID gives the target id (w1, w2, ...) that the sort assertions compare.
            ids.add(item.getOrgID());
        }
        return ids;
    }

    private static List<String> titles(List<ItemInFolder> items) {
        List<String> titles = new ArrayList<>();
        for (ItemInFolder item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
