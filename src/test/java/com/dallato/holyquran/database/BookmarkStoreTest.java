/*
 * Checks the bookmark store that the app's shared AppController hands out. The test deletes every
 * existing bookmark first, adds three through the helper, then checks the per-surah listing, the
 * field values and the counts before and after it deletes one.
 */
package com.dallato.holyquran.database;

import static org.junit.Assert.assertEquals;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.entity.SurahBookmarkObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {

    /**
     * The store comes from the AppController instance, so its database is not new for each test;
     * the test clears the old rows itself.
     */
    private final BookmarkStore store = AppController.getInstance().getBookmarkStore();

    private int add(int surah, int ayah, String name) {
        SurahBookmarkObject b = new SurahBookmarkObject();
        b.setSurahNo(surah);
        b.setAyahNo(ayah);
        b.setSurahNameTransliteration(name);
        // The long id from the insert is narrowed to int so it can be compared with getId().
        return (int) store.insertBookmark(b);
    }

    @Test
    public void addListBySurahAndDelete() {
        for (SurahBookmarkObject b : store.getAllBookmarks()) store.deleteBookmark(b.getId());
        int first = add(2, 3, "Al-Baqarah");
        add(2, 5, "Al-Baqarah");
        add(3, 1, "Ali 'Imran");

        List<SurahBookmarkObject> baqarah = store.getBookmarksBySurah(2);
        assertEquals(2, baqarah.size());
        // Ayah 3 was added first and must lead the surah-2 list, ahead of ayah 5.
        assertEquals(first, baqarah.get(0).getId());
        assertEquals(3, baqarah.get(0).getAyahNo());
        assertEquals("Al-Baqarah", baqarah.get(0).getSurahNameTransliteration());
        assertEquals(3, store.getAllBookmarks().size());
        assertEquals("Ali 'Imran", store.getBookmarksBySurah(3).get(0).getSurahNameTransliteration());

        store.deleteBookmark(first);
        // Once ayah 3 is deleted, ayah 5 is the only surah-2 row and so comes first.
        assertEquals(5, store.getBookmarksBySurah(2).get(0).getAyahNo());
        assertEquals(2, store.getAllBookmarks().size());
    }
}
