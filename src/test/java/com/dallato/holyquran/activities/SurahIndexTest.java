/*
 * Robolectric tests drive the surah index screen from start to finish. They build the activity and
 * wait for its list adapter. They then tap rows, the search field, the drawer sections and the
 * last-read card, and check both the views and the static SearchSession values the screen writes.
 * Some tests pass control to SurahReadActivity: the index is paused and stopped, the started
 * reader is picked up with TestSupport.follow and SurahReadTest.awaitLoad, and back() finishes the
 * reader and restarts the index. Settings and bookmarks persist through AppUtils and
 * BookmarkStore, so tests that depend on them set or clear them first.
 */
package com.dallato.holyquran.activities;

import static com.dallato.holyquran.TestSupport.row;
import static com.dallato.holyquran.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.TestSupport;
import com.dallato.holyquran.constants.PreferenceKeys.AdsSettings;
import com.dallato.holyquran.database.BookmarkStore;
import com.dallato.holyquran.entity.SurahBookmarkObject;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SurahIndexTest {

    /**
     * SearchSession is static and keeps flags from earlier tests, so both flags are reset before
     * the activity is built. setup() runs the activity through resume, but the list adapter may
     * not be attached yet, so it idles until it is. Without this wait, callers calling
     * getAdapter() would get null.
     */
    private ActivityController<SurahIndexActivity> index() {
        SearchSession.setSearchActive(false);
        SearchSession.setDownloadsChanged(false);
        ActivityController<SurahIndexActivity> controller = Robolectric.buildActivity(SurahIndexActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        return controller;
    }

    /**
     * The menu icon opens the drawer on the END edge. settleDrawer lets the slide finish, because
     * isDrawerOpen stays false while the drawer is still moving.
     */
    private static void openDrawer(SurahIndexActivity activity) {
        activity.findViewById(R.id.ivMenuSurahIndex).performClick();
        TestSupport.settleDrawer(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.END));
    }

    /**
     * Clicking a header expands its drawer section. R.id.recyclerView is reused in every section
     * body and in the main list, so the lookup is scoped to the body view rather than the whole
     * activity.
     */
    private static RecyclerView section(SurahIndexActivity activity, int header, int body) {
        activity.findViewById(header).performClick();
        return activity.findViewById(body).findViewById(R.id.recyclerView);
    }

    /**
     * Builds the reader from the activity the index just started, then waits until its progress
     * bar is gone and its adapter is attached.
     */
    private static SurahReadActivity startedReader(SurahIndexActivity activity) {
        SurahReadActivity reader = TestSupport.follow(activity, SurahReadActivity.class);
        SurahReadTest.awaitLoad(reader);
        return reader;
    }

    /**
     * The reader's back icon must finish it. The index is then moved from stopped through restart
     * to resume, as on returning to it, so callers must have paused and stopped the index first.
     */
    private static void back(ActivityController<SurahIndexActivity> index, SurahReadActivity reader) {
        reader.findViewById(R.id.ivBack).performClick();
        assertTrue(reader.isFinishing());
        index.restart().resume();
    }

    @Test
    public void listLoadsAndSearchFilters() {
        SurahIndexActivity activity = index().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // One row per surah, 114 in all.
        assertEquals(114, list.getAdapter().getItemCount());
        activity.findViewById(R.id.ivSearchSurah).performClick();
        MaterialSearchView search = activity.findViewById(R.id.materialSearchView);
        assertTrue(search.isSearchOpen());
        EditText field = (EditText) search.getChildAt(0);
        // Upper-case input still matches "Al-Baqarah", and only surah 2 survives the filter.
        field.setText("BAQARA");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2. Al-Baqarah", text(row(list, 0), R.id.tvSuraNameEnglish));
        // An empty query restores the full list.
        field.setText("");
        assertEquals(114, list.getAdapter().getItemCount());
    }

    @Test
    public void surahRowOpensTheReaderAndTheLastReadCardFollowsIt() {
        ActivityController<SurahIndexActivity> index = index();
        SurahIndexActivity activity = index.get();
        // Before any verse is read in this test, the last-read card is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cvLastReadSurahContainer).getVisibility());
        // Rows are zero-based, so row 1 is surah 2.
        row(activity.findViewById(R.id.recyclerView), 1).performClick();
        // The index is paused and stopped as if it were behind the reader, which back() relies on
        // when it restarts it.
        index.pause().stop();
        SurahReadActivity reader = startedReader(activity);
        // Al-Baqarah's 287 rows are its 286 verses plus the basmalah row at position 0.
        assertEquals(287, ((RecyclerView) reader.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Tapping reader row 4 records it as last read, and the card later shows "Verse 4",
        // because in surah 2 the row position equals the verse number.
        SurahReadTest.row(reader, 4).performClick();
        back(index, reader);
        View card = activity.findViewById(R.id.cvLastReadSurahContainer);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("2. Al-Baqarah", text(card, R.id.tvLastReadSurahName));
        assertEquals("Verse 4", text(card, R.id.tvLastReadVerseNo));
    }

    @Test
    public void lastReadCardShiftsSuras1And9AndFollowsItsSetting() {
        // Surahs 1 and 9 have no separate basmalah row before verse 1, so a row position is one
        // less than the verse number. Saved index 4 therefore shows as "Verse 5", whereas in surah
        // 2 index 4 shows "Verse 4".
        AppUtils.saveStringSetting(AdsSettings.LAST_SURAH_TRANSLITERATION_NAME, "At-Tawbah");
        AppUtils.saveIntSetting(AdsSettings.LAST_SURAH_NUMBER, 9);
        AppUtils.saveIntSetting(AdsSettings.LAST_AYAH_INDEX, 4);
        ActivityController<SurahIndexActivity> index = index();
        View root = index.get().getWindow().getDecorView();
        assertEquals("9. At-Tawbah", text(root, R.id.tvLastReadSurahName));
        assertEquals("Verse 5", text(root, R.id.tvLastReadVerseNo));

        // Index 0 of surah 2 is the basmalah row, which has no verse number, so only the verse
        // label is hidden while the card stays.
        AppUtils.saveStringSetting(AdsSettings.LAST_SURAH_TRANSLITERATION_NAME, "Al-Baqarah");
        AppUtils.saveIntSetting(AdsSettings.LAST_SURAH_NUMBER, 2);
        AppUtils.saveIntSetting(AdsSettings.LAST_AYAH_INDEX, 0);
        // Restarting and resuming makes the index read the last-read settings again.
        index.pause().stop().restart().resume();
        assertEquals(View.GONE, root.findViewById(R.id.tvLastReadVerseNo).getVisibility());

        // Turning the last-read setting off hides the whole card even though a last-read entry is
        // still stored.
        AppUtils.saveBooleanSetting(AdsSettings.lastReadKey, false);
        index.pause().stop().restart().resume();
        assertEquals(View.GONE, root.findViewById(R.id.cvLastReadSurahContainer).getVisibility());
    }

    @Test
    public void drawerJuzAndSajdahOpenTheReaderAtTheirVerse() {
        SurahIndexActivity activity = index().get();
        openDrawer(activity);
        // Juz rows are zero-based, so row 1 is Juz 2. It starts in surah 2 at index 142, which is
        // verse 142 since row 0 there is the basmalah.
        RecyclerView juz = section(activity, R.id.llMainJuz, R.id.llJuz);
        row(juz, 1).performClick();
        assertEquals(2, SearchSession.getCurrentSurahNo());
        assertEquals(142, SearchSession.getSelectedIndex());
        SearchSession.setSearchActive(true);
        // Row 10 is Juz 11, which starts in surah 9 at index 92. That is verse 93, because surah
        // 9's rows begin with verse 1.
        row(juz, 10).performClick();
        assertEquals(9, SearchSession.getCurrentSurahNo());
        assertEquals(92, SearchSession.getSelectedIndex());
        // The intent from the first juz tap is taken and dropped, so the reader built next is the
        // one from the second tap.
        shadowOf(activity).getNextStartedActivity();
        SurahReadActivity reader = startedReader(activity);
        RecyclerView rows = reader.findViewById(R.id.recyclerView);
        // Advances the main looper by one second so delayed work in the reader, such as the scroll
        // to the selected row, runs before row 92's view holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View juzRow = rows.findViewHolderForAdapterPosition(92).itemView;
        // The row where a juz begins carries its juz label.
        assertEquals("Juz: 11", text(juzRow, R.id.tvJuzzNo));
        assertTrue(SurahReadTest.selected(reader, 92));

        // The first sajdah row opens the reader at surah 7, index 206.
        row(section(activity, R.id.llMainSajdahs, R.id.llSajdahs), 0).performClick();
        assertEquals(SurahReadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, SearchSession.getCurrentSurahNo());
        assertEquals(206, SearchSession.getSelectedIndex());
    }

    @Test
    public void bookmarkAddedInTheReaderShowsInTheDrawerAndIsDeleted() {
        // Bookmarks persist in the store across tests, so all are deleted first to make this
        // test's bookmark the drawer's only row.
        BookmarkStore store = AppController.getInstance().getBookmarkStore();
        for (SurahBookmarkObject b : store.getAllBookmarks()) store.deleteBookmark(b.getId());
        ActivityController<SurahIndexActivity> index = index();
        SurahIndexActivity activity = index.get();
        row(activity.findViewById(R.id.recyclerView), 1).performClick();
        index.pause().stop();
        SurahReadActivity reader = startedReader(activity);
        // In surah 2, reader row 3 is verse 3.
        SurahReadTest.row(reader, 3).findViewById(R.id.ivFavourite).performClick();
        back(index, reader);

        openDrawer(activity);
        RecyclerView bookmarks = section(activity, R.id.llMainBookmarks, R.id.llBookmarks);
        View placeholder = activity.findViewById(R.id.llNoBookMark);
        assertEquals(View.GONE, placeholder.getVisibility());
        View item = row(bookmarks, 0);
        assertEquals("Al-Baqarah", text(item, R.id.tvSurahName));
        assertEquals("Verse 3", text(item, R.id.tvAyahNo));
        item.findViewById(R.id.ivDeleteBookMark).performClick();
        // Deleting asks for confirmation. The positive button confirms it, and idling runs the
        // queued work that refreshes the drawer list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bookmarks.getAdapter().getItemCount());
        // With no bookmarks left, the placeholder shows again and the store is empty.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertTrue(store.getAllBookmarks().isEmpty());
    }
}
