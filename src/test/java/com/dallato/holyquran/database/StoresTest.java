/*
 * Exercises the tafsir bookmark store and the search store taken from the AppController instance.
 * The bookmark test clears old rows, then checks that a bookmark matches only when its surah and
 * verse numbers both agree, that it lists with all three name fields, and that it is gone after a
 * delete. The word-search test reaches the search store's private database by reflection and
 * inserts two rows with ids above 90000. It runs the search and deletes those rows before any
 * assertion can fail. The topic test relies on rows already present in the bundled database.
 */
package com.dallato.holyquran.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.entity.SearchDetailObject;
import com.dallato.holyquran.entity.TafsirBookmarkObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void tafsirBookmarksAreAddedFoundListedAndDeleted() {
        TafsirStore store = AppController.getInstance().getTafsirStore();
        // Clears bookmarks left by earlier runs so that the later expectation of exactly one
        // listed row holds.
        for (TafsirBookmarkObject old : store.getAllBookmarks()) {
            store.deleteBookmark(old.getId());
        }
        TafsirBookmarkObject mark = bookmark(114, 4);
        mark.setSurahNameArabic("الناس");
        mark.setSurahNameTransliteration("An-Nas");
        mark.setSurahNameEnglish("Mankind");
        assertFalse(store.isBookmarked(mark));
        long id = store.insertBookmark(mark);
        assertTrue(store.isBookmarked(mark));
        // Neither the same surah with another verse nor the same verse in another surah may match,
        // so the lookup has to compare both numbers.
        assertFalse(store.isBookmarked(bookmark(114, 5)));
        assertFalse(store.isBookmarked(bookmark(113, 4)));

        List<TafsirBookmarkObject> all = store.getAllBookmarks();
        assertEquals(1, all.size());
        TafsirBookmarkObject listed = all.get(0);
        assertEquals(id, listed.getId());
        assertEquals(114, listed.getSurahNo());
        assertEquals(4, listed.getVerseNo());
        assertEquals("الناس", listed.getSurahNameArabic());
        assertEquals("An-Nas", listed.getSurahNameTransliteration());
        assertEquals("Mankind", listed.getSurahNameEnglish());

        // The delete uses the id read back from the list, which the assert above has already
        // matched against the id the insert returned.
        store.deleteBookmark(listed.getId());
        assertFalse(store.isBookmarked(mark));
        assertEquals(0, store.getAllBookmarks().size());
    }

    @Test
    public void wordSearchMatchesSubstringsInAnyCaseButNotVerseZero() throws Exception {
        SearchStore store = AppController.getInstance().getSearchStore();
        // Reflection depends on the private field being named database; renaming that field breaks
        // this test.
        Field field = SearchStore.class.getDeclaredField("database");
        field.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) field.get(store);
        // The values go in the column order that the asserts read back: index id, surah, juz,
        // verse and text. The verse-0 row is the one the search must leave out.
        db.execSQL("INSERT OR REPLACE INTO search_quran_table VALUES (90001, 1, 1, 0, 'Qophwords heading')");
        db.execSQL("INSERT OR REPLACE INTO search_quran_table VALUES (90002, 114, 30, 6, 'the QOPHWORDS verse')");

        // 'phWord' occurs inside both 'Qophwords' and 'QOPHWORDS' once case is ignored. Even so,
        // only the verse-6 row may come back, because the verse-0 row is excluded.
        List<SearchDetailObject> found = store.searchVerses("phWord");
        // Cleanup runs before the asserts, so a failed check still removes the test rows.
        db.execSQL("DELETE FROM search_quran_table WHERE index_id > 90000");
        assertEquals(1, found.size());
        SearchDetailObject verse = found.get(0);
        assertEquals(90002, verse.getId());
        assertEquals(114, verse.getSurahNo());
        assertEquals(30, verse.getJuzNo());
        assertEquals(6, verse.getVerseNo());
        assertEquals("the QOPHWORDS verse", verse.getEnglishWords());
    }

    @Test
    public void topicDetailsListTheTopicsVerses() {
        SearchStore store = AppController.getInstance().getSearchStore();
        // Depends on the bundled data: topic 3 has five verses, and surah 3, verse 200 comes third
        // in the order the list is returned.
        List<SearchDetailObject> details = store.getTopicDetails(3);
        assertEquals(5, details.size());
        SearchDetailObject third = details.get(2);
        assertEquals(14, third.getId());
        assertEquals(3, third.getTopicID());
        assertEquals(3, third.getSurahNo());
        assertEquals(4, third.getJuzNo());
        assertEquals(200, third.getVerseNo());
        // An unknown topic id gives an empty list rather than null.
        assertEquals(0, store.getTopicDetails(99).size());
    }

    /**
     * Sets only the surah and verse numbers, which is all that isBookmarked is tested against
     * here.
     */
    private static TafsirBookmarkObject bookmark(int surahNo, int verseNo) {
        TafsirBookmarkObject mark = new TafsirBookmarkObject();
        mark.setSurahNo(surahNo);
        mark.setVerseNo(verseNo);
        return mark;
    }
}
