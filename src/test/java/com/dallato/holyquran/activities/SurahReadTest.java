/*
 * Robolectric tests cover the surah reading screen. open() fills the static SearchSession with the
 * parsed surah index, audio file names and a surah number, then builds the activity and waits for
 * the verse load to finish. Every test starts from open(), and some call it twice to get a fresh
 * activity over the same stored data. The static helpers awaitLoad, row, goTo and selected are
 * also used by SurahIndexTest. In most surahs row 0 is a basmalah row and row n is verse n; surah
 * 1 shows its basmalah as verse 1 in row 0, and surah 9 starts at verse 1 in row 0.
 */
package com.dallato.holyquran.activities;

import static com.dallato.holyquran.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.TestSupport;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.database.BookmarkStore;
import com.dallato.holyquran.entity.SurahBookmarkObject;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurahReadTest {

    /**
     * The reader takes the surah to show from SearchSession, so the session must be filled before
     * the activity is built. Selected index 0 and search off keep a selection left by an earlier
     * test from carrying over.
     */
    private SurahReadActivity open(int surahNo) {
        List<SurahIndexObject> surahs = SuraXmlParser.loadSurahIndex(RuntimeEnvironment.getApplication());
        // Each parsed surah gets its audio file names from AppUtils.buildAudioFileNames before the
        // list is placed in the session.
        for (SurahIndexObject s : surahs) s.setAudioFiles(AppUtils.buildAudioFileNames(s));
        SearchSession.setSurahs(surahs);
        SearchSession.setCurrentSurahNo(surahNo);
        SearchSession.setSelectedIndex(0);
        SearchSession.setSearchActive(false);
        SurahReadActivity activity = Robolectric.buildActivity(SurahReadActivity.class).setup().get();
        awaitLoad(activity);
        return activity;
    }

    /**
     * The verse list loads off the main thread, as the lock on AppController in the
     * next-and-previous test shows. The load counts as done only when the progress bar is gone and
     * the adapter is attached, and idleUntil keeps idling the looper until both hold.
     */
    static void awaitLoad(SurahReadActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View progress = activity.findViewById(R.id.progressBar);
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE && list.getAdapter() != null);
    }

    /**
     * RecyclerView binds only rows that are laid out, so a row far down has no view holder until
     * the list scrolls to it and lays out again. The position must lie within the adapter, or the
     * final lookup returns null and reading itemView throws.
     */
    static View row(SurahReadActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(SurahReadActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Opens a surah and checks its row count and toolbar title. It checks that row 0 holds the
     * basmalah strings from resources, and that row 1 has the given transliteration, the given
     * translation, and Arabic text ending in the verse number wrapped in AYAH_NUMBER_START and
     * AYAH_NUMBER_END.
     */
    private void assertVerses(int surahNo, int rows, String title, String transliteration, String translation, String number) {
        SurahReadActivity activity = open(surahNo);
        assertEquals(rows, count(activity));
        assertEquals(title, text(activity.findViewById(R.id.toolbar), R.id.tvToolbarTitle));
        View basmalah = row(activity, 0);
        assertEquals(activity.getString(R.string.bismillah_transliteration), text(basmalah, R.id.tvTransliteration));
        assertEquals(activity.getString(R.string.bismillah_translation), text(basmalah, R.id.tvTranslation));
        View first = row(activity, 1);
        assertEquals(transliteration, text(first, R.id.tvTransliteration));
        assertEquals(translation, text(first, R.id.tvTranslation));
        assertTrue(text(first, R.id.tvAyah).endsWith(PreferenceKeys.AYAH_NUMBER_START + number + PreferenceKeys.AYAH_NUMBER_END));
    }

    @Test
    public void surahsShowAllVersesWithTranslationAndTransliteration() {
        // Al-Fatihah has 7 rows and row 1 is numbered 2, because its basmalah counts as verse 1.
        // Surahs 2 and 114 add a basmalah row before verse 1, so 286 verses give 287 rows and
        // An-Nas's 6 verses give 7.
        assertVerses(1, 7, "1. Al-Fatihah (الفاتحة)", "Alhamdu lillahi rabbi alAAalameena",
                "[All] praise is [due] to Allah, Lord of the worlds", "2");
        assertVerses(2, 287, "2. Al-Baqarah (البقرة)", "Aliflammeem", "Alif, Lam, Meem", "1");
        assertVerses(114, 7, "114. An-Nas (الناس)", "Qul aAAoothu birabbi alnnasi",
                "Say, \"I seek refuge in the Lord of mankind", "1");
    }

    @Test
    public void previousAndNextLoadTheNeighbourAndStopAtTheEnds() {
        SurahReadActivity first = open(1);
        // Surah 1 has no previous surah, so its previous button is disabled.
        assertFalse(first.findViewById(R.id.ivPreviousSurah).isEnabled());
        // A surah picked from the menu while the next one loads is ignored, as the buttons are;
        // the load waits on AppController until the block ends.
        RecyclerView menu = first.findViewById(R.id.rvSurahList);
        // Both clicks happen while the lock is held, so the load of surah 2 cannot finish between
        // them. The color check inside the block shows that row 111 (surah 112) keeps a white
        // background after being tapped.
        synchronized (AppController.class) {
            first.findViewById(R.id.ivNextSurah).performClick();
            TestSupport.row(menu, 111).performClick();
            assertEquals(ContextCompat.getColor(first, R.color.white), ((ColorDrawable) TestSupport.row(menu, 111)
                    .findViewById(R.id.llSurahMenu).getBackground()).getColor());
        }
        // Once the lock is released the load completes, and the 287 rows and the title show that
        // surah 2, not the menu pick, was loaded.
        awaitLoad(first);
        assertEquals(287, count(first));
        assertTrue(text(first.findViewById(R.id.toolbar), R.id.tvToolbarTitle).startsWith("2. Al-Baqarah"));
        assertTrue(first.findViewById(R.id.ivPreviousSurah).isEnabled());

        // Surah 114 is the last, so next is disabled. Previous loads surah 113 with 6 rows (5
        // verses plus the basmalah row) and enables next again.
        SurahReadActivity last = open(114);
        assertFalse(last.findViewById(R.id.ivNextSurah).isEnabled());
        last.findViewById(R.id.ivPreviousSurah).performClick();
        awaitLoad(last);
        assertEquals(6, count(last));
        assertTrue(text(last.findViewById(R.id.toolbar), R.id.tvToolbarTitle).startsWith("113. Al-Falaq"));
        assertTrue(last.findViewById(R.id.ivNextSurah).isEnabled());
    }

    /**
     * Opens the go-to dialog and idles so it is shown, then types the number and confirms. The
     * final idle runs whatever the confirmation posts, such as the scroll to the row or an error
     * alert.
     */
    static void goTo(SurahReadActivity activity, String number) {
        activity.findViewById(R.id.ivGoToAyah).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etGotoText)).setText(number);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message of the newest AlertDialog, which is how both the go-to range error and the
     * bookmark-removal prompt appear.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * A row counts as selected only when its background is a ColorDrawable of selection_color. The
     * cast throws if the row's background is some other drawable type.
     */
    static boolean selected(SurahReadActivity activity, int position) {
        return ((ColorDrawable) row(activity, position).getBackground()).getColor()
                == ContextCompat.getColor(activity, R.color.selection_color);
    }

    @Test
    public void goToRefusesOutOfRangeAndSelectsTheRow() {
        SurahReadActivity baqarah = open(2);
        // The range in the message is 1 - 286, the verse count, even though the list shows 287
        // rows, so 287 is refused.
        goTo(baqarah, "287");
        assertEquals("Please enter ayah number between 1 - 286", alert());
        // Verse 5 of surah 2 is row 5 because row 0 is the basmalah, and selecting it leaves row 0
        // unselected.
        goTo(baqarah, "5");
        assertTrue(selected(baqarah, 5));
        assertFalse(selected(baqarah, 0));

        SurahReadActivity fatiha = open(1);
        // Surah 1 accepts 1 - 7, and verse 7 lands on row 6 because its first row is verse 1.
        goTo(fatiha, "8");
        assertEquals("Please enter ayah number between 1 - 7", alert());
        goTo(fatiha, "7");
        assertTrue(selected(fatiha, 6));
    }

    @Test
    public void goToAndANewSurahLetTheNextTapSelectItsRow() {
        SurahReadActivity activity = open(9);
        // Row 5 is tapped before go-to verse 5, which selects row 4 because surah 9 has no
        // basmalah row. Tapping row 5 again afterwards must select it rather than treat it as the
        // row already chosen.
        row(activity, 5).performClick();
        goTo(activity, "5");
        assertTrue(selected(activity, 4));
        row(activity, 5).performClick();
        assertTrue(selected(activity, 5));
        // The same holds after moving to surah 10: the first tap on row 5 selects it, and the
        // basmalah row stays unselected.
        activity.findViewById(R.id.ivNextSurah).performClick();
        awaitLoad(activity);
        row(activity, 5).performClick();
        assertTrue(selected(activity, 5));
        assertFalse(selected(activity, 0));
    }

    @Test
    public void readModeHidesTranslationAndTransliteration() {
        SurahReadActivity activity = open(2);
        View ayah = row(activity, 1);
        assertEquals(View.VISIBLE, ayah.findViewById(R.id.tvTransliteration).getVisibility());
        // Read mode hides transliteration and translation but keeps the Arabic text. The row is
        // looked up again after each toggle because the earlier view may have been rebound.
        activity.findViewById(R.id.ivReadMode).performClick();
        assertEquals("Surah read mode on", ShadowToast.getTextOfLatestToast());
        ayah = row(activity, 1);
        assertEquals(View.GONE, ayah.findViewById(R.id.tvTransliteration).getVisibility());
        assertEquals(View.GONE, ayah.findViewById(R.id.tvTranslation).getVisibility());
        assertTrue(text(ayah, R.id.tvAyah).length() > 0);

        // With transliteration turned off in settings, switching read mode off brings back only
        // the translation.
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.transliterationKey, false);
        activity.findViewById(R.id.ivReadMode).performClick();
        assertEquals("Surah read mode off", ShadowToast.getTextOfLatestToast());
        ayah = row(activity, 1);
        assertEquals(View.GONE, ayah.findViewById(R.id.tvTransliteration).getVisibility());
        assertEquals(View.VISIBLE, ayah.findViewById(R.id.tvTranslation).getVisibility());
    }

    /**
     * Uses the Robolectric drawable shadow to find the resource the bookmark icon was created
     * from, so tests can compare it with R.drawable ids.
     */
    private static int icon(SurahReadActivity activity, int position) {
        return shadowOf(((ImageView) row(activity, position).findViewById(R.id.ivFavourite)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void bookmarkIsAddedStoredAndRemoved() {
        BookmarkStore store = AppController.getInstance().getBookmarkStore();
        // Bookmarks persist in the store across tests, so they are all removed first to make the
        // later size and emptiness checks exact.
        for (SurahBookmarkObject b : store.getAllBookmarks()) store.deleteBookmark(b.getId());
        SurahReadActivity activity = open(2);
        // The basmalah row has no bookmark icon.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.ivFavourite).getVisibility());
        row(activity, 3).findViewById(R.id.ivFavourite).performClick();
        assertEquals("Added to Bookmark", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_bookmark_selected, icon(activity, 3));
        // The stored bookmark for surah 2 has ayah number 3, the same as the tapped row 3.
        assertEquals(3, store.getBookmarksBySurah(2).get(0).getAyahNo());

        // A fresh activity reads the bookmark back from the store and shows the selected icon.
        activity = open(2);
        assertEquals(R.drawable.icon_bookmark_selected, icon(activity, 3));
        row(activity, 3).findViewById(R.id.ivFavourite).performClick();
        // The confirmation dialog is captured before the tap on its button, and alert() reads the
        // message of that same newest dialog.
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove this verse from bookmarks?", alert());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(R.drawable.icon_bookmark_simple, icon(activity, 3));
        assertTrue(store.getAllBookmarks().isEmpty());
    }

    @Test
    public void keepScreenOnFollowsItsSetting() {
        // The keep-screen-on setting is applied to llMain when the reader opens, so each value is
        // checked on a newly opened reader.
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.keepOnScreenKey, true);
        assertTrue(open(1).findViewById(R.id.llMain).getKeepScreenOn());
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.keepOnScreenKey, false);
        assertFalse(open(1).findViewById(R.id.llMain).getKeepScreenOn());
    }
}
