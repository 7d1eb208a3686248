/*
 * Robolectric tests cover the tafsir screens. The index has search, a last-read card and a
 * bookmark drawer; the detail screen is a pager with go-to, bookmarking and sharing. The detail
 * activity is built from the intent the index starts, so index and detail are linked as in real
 * navigation, and clicks are checked through started intents and the static SearchSession surah
 * and selected index. Tafsir bookmarks live in TafsirStore and outlast each activity, so the
 * @Before method empties the store and each test inserts what it needs.
 */
package com.dallato.holyquran.activities;

import static com.dallato.holyquran.TestSupport.row;
import static com.dallato.holyquran.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.TestSupport;
import com.dallato.holyquran.database.TafsirStore;
import com.dallato.holyquran.entity.TafsirBookmarkObject;
import com.dallato.holyquran.session.SearchSession;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TafsirTest {

    /**
     * Taken from AppController before each test and used by both tests to insert, count and clear
     * tafsir bookmarks.
     */
    private TafsirStore store;

    /**
     * Runs before each test so bookmarks from another test never show up in the drawer or in the
     * size checks.
     */
    @Before
    public void clearBookmarks() {
        store = AppController.getInstance().getTafsirStore();
        for (TafsirBookmarkObject bookmark : store.getAllBookmarks()) {
            store.deleteBookmark(bookmark.getId());
        }
    }

    @Test
    public void indexListsFiltersAndKeepsBookmarks() {
        // The bookmark for surah 112, verse 2 is stored before the index opens, so the drawer
        // lists it from the start.
        TafsirBookmarkObject saved = new TafsirBookmarkObject();
        saved.setSurahNo(112);
        saved.setVerseNo(2);
        saved.setSurahNameTransliteration("Al-Ikhlas");
        store.insertBookmark(saved);
        TafsirIndexActivity index = openIndex().get();
        RecyclerView list = index.findViewById(R.id.recyclerView);
        assertEquals(114, list.getAdapter().getItemCount());
        assertEquals("1. Al-Fatihah", text(row(list, 0), R.id.tvSuraNameEnglish));
        // Nothing has been read in the tafsir yet, so the last-read card is hidden.
        assertEquals(View.GONE, index.findViewById(R.id.cvLastReadSurahContainer).getVisibility());

        index.findViewById(R.id.ivSearchSurah).performClick();
        MaterialSearchView search = index.findViewById(R.id.materialSearchView);
        ((EditText) search.getChildAt(0)).setText("SINCER");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("112. Al-Ikhlas", text(row(list, 0), R.id.tvSuraNameEnglish));
        // Back while search is open closes the search and restores all 114 rows.
        index.onBackPressed();
        assertEquals(114, list.getAdapter().getItemCount());

        // The bookmarks icon opens the drawer on the END edge, and settleDrawer lets the slide
        // finish before the open state is checked.
        index.findViewById(R.id.ivBookmarks).performClick();
        TestSupport.settleDrawer(index);
        assertTrue(((DrawerLayout) index.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.END));
        View drawer = index.findViewById(R.id.llTafsirBookmarks);
        RecyclerView marks = drawer.findViewById(R.id.recyclerView);
        View mark = row(marks, 0);
        assertEquals("Al-Ikhlas", text(mark, R.id.tvSurahName));
        assertEquals("Verse 2", text(mark, R.id.tvAyahNo));
        // Tapping the bookmark starts TafsirDetailActivity and leaves surah 112 and selected index
        // 2 in SearchSession, the same number as the stored verse.
        mark.performClick();
        assertEquals(TafsirDetailActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals(112, SearchSession.getCurrentSurah().getSurahNo());
        assertEquals(2, SearchSession.getSelectedIndex());

        // Deleting asks for confirmation. After confirming and idling, the placeholder shows and
        // the store is empty.
        mark.findViewById(R.id.ivDeleteBookMark).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.llNoBookMark).getVisibility());
        assertEquals(0, store.getAllBookmarks().size());
    }

    @Test
    public void detailShowsPagesGoesToVerseBookmarksAndShares() {
        ActivityController<TafsirIndexActivity> indexController = openIndex();
        TafsirIndexActivity index = indexController.get();
        // Row 102 is surah 103, Al-'Asr. The intent its tap starts is reused to build the detail
        // activity, so the detail gets exactly the extras the index sends.
        row(index.findViewById(R.id.recyclerView), 102).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        // The index is paused and stopped as if behind the detail, so it can be restarted at the
        // end of the test.
        indexController.pause().stop();
        ActivityController<TafsirDetailActivity> detailController = Robolectric.buildActivity(TafsirDetailActivity.class, intent).setup();
        TafsirDetailActivity detail = detailController.get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The pager adapter is attached after setup returns, so the test idles until it exists.
        TestSupport.idleUntil(() -> pager.getAdapter() != null);
        assertEquals("Verse 1", text(detail.getWindow().getDecorView(), R.id.indicator));
        View page = page(pager);
        assertEquals("وَٱلۡعَصۡرِ", text(page, R.id.tvArabic));
        assertEquals("By time", text(page, R.id.tvTranslation));
        assertTrue(text(page, R.id.tvTafsir).startsWith("Allah swears by time"));

        // Al-'Asr has 3 verses, so 9 is refused, here with a toast rather than the reader's alert
        // dialog. Verse 3 then moves the pager to the last page.
        goTo(detail, "9");
        assertEquals("Please enter ayah number between 1 and 3", ShadowToast.getTextOfLatestToast());
        goTo(detail, "3");
        assertEquals("Verse 3", text(detail.getWindow().getDecorView(), R.id.indicator));
        // The page is fetched again because the pager now shows a different item.
        page = page(pager);
        assertTrue(text(page, R.id.tvTafsir).startsWith("Only those escape the loss"));

        detail.findViewById(R.id.llAddToBookMark).performClick();
        assertEquals("Added to Bookmark", ShadowToast.getTextOfLatestToast());
        // A second add of the same verse is refused as a duplicate, which leaves a single bookmark
        // for the drawer check below.
        detail.findViewById(R.id.llAddToBookMark).performClick();
        assertEquals("Verse already added in bookmarks.", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.llShareText).performClick();
        // Share starts a chooser. The SEND intent it wraps carries the Arabic, translation and
        // tafsir of the current page, joined by blank lines.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(page, R.id.tvArabic) + "\n\n" + text(page, R.id.tvTranslation) + "\n\n" + text(page, R.id.tvTafsir),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Destroying the detail and restarting the index makes it show the new bookmark and the
        // last-read card for surah 103, verse 3.
        detailController.pause().stop().destroy();
        indexController.restart().resume();
        View drawer = index.findViewById(R.id.llTafsirBookmarks);
        assertEquals(View.GONE, drawer.findViewById(R.id.llNoBookMark).getVisibility());
        View mark = row(drawer.findViewById(R.id.recyclerView), 0);
        assertEquals("Al-'Asr", text(mark, R.id.tvSurahName));
        assertEquals("Verse 3", text(mark, R.id.tvAyahNo));
        assertEquals(View.VISIBLE, index.findViewById(R.id.cvLastReadSurahContainer).getVisibility());
        assertEquals("103. Al-'Asr", text(index.getWindow().getDecorView(), R.id.tvLastReadSurahName));
        assertEquals("Verse 3", text(index.getWindow().getDecorView(), R.id.tvLastReadVerseNo));
        // The last-read button opens the detail at surah 103, index 3.
        index.findViewById(R.id.btnLastRead).performClick();
        assertEquals(TafsirDetailActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals(103, SearchSession.getCurrentSurah().getSurahNo());
        assertEquals(3, SearchSession.getSelectedIndex());
    }

    /**
     * setup() runs the index through resume, but the list adapter may be attached only later, so
     * the method idles until it exists.
     */
    private static ActivityController<TafsirIndexActivity> openIndex() {
        ActivityController<TafsirIndexActivity> controller = Robolectric.buildActivity(TafsirIndexActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        return controller;
    }

    /**
     * Opens the detail's go-to dialog, types the verse and confirms, with an idle on each side so
     * the dialog is shown and the page change or toast is applied.
     */
    private static void goTo(TafsirDetailActivity detail, String verse) {
        detail.findViewById(R.id.llGoToVerse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etGotoText)).setText(verse);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the adapter for the item at the current position and returns its fragment's view. The
     * cast assumes the pager's items are fragments.
     */
    private static View page(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

}
