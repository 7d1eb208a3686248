/*
 * Tests topic browsing and word search through the index, detail and reader screens, using the
 * app's own data, so counts such as 8 topics and 143 matches for mercy come from that data.
 * Screens are reached by following the intent each one starts. open waits for a screen's progress
 * bar to disappear as the sign that loading is done. The word search test also checks that opening
 * a verse selects its row in the reader and stores the surah and row as the last-read position.
 */
package com.dallato.holyquran.activities;

import static com.dallato.holyquran.TestSupport.row;
import static com.dallato.holyquran.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.TestSupport;
import com.dallato.holyquran.constants.PreferenceKeys.AdsSettings;
import com.dallato.holyquran.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void topicsFilterAndOpenTheirVerses() {
        // Typing while the topics load: the worker waits on AppController until the block ends.
        SearchIndexActivity early;
        synchronized (AppController.class) {
            early = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
            ((EditText) early.findViewById(R.id.etTopicSearch)).setText("pa");
        }
        // The early screen only has to reach an adapter, despite the text typed before its data
        // existed.
        RecyclerView earlyTopics = early.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> earlyTopics.getAdapter() != null);

        SearchIndexActivity index = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        RecyclerView topics = index.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> topics.getAdapter() != null);
        assertEquals(8, topics.getAdapter().getItemCount());
        View first = row(topics, 0);
        assertEquals("2", text(first, R.id.tvSrNo));
        assertEquals("Charity", text(first, R.id.tvTopicName));
        assertEquals("5 Verses", text(first, R.id.tvVersesCount));

        index.findViewById(R.id.ivTopicSearch).performClick();
        assertEquals(View.VISIBLE, index.findViewById(R.id.llSearchLayout).getVisibility());
        EditText filter = index.findViewById(R.id.etTopicSearch);
        filter.setText("x");
        // The clear button first empties a non-empty filter and keeps the search bar. Pressed
        // again on empty text, it returns to the plain title layout.
        index.findViewById(R.id.ivClearSearch).performClick();
        assertEquals("", filter.getText().toString());
        assertEquals(View.VISIBLE, index.findViewById(R.id.llSearchLayout).getVisibility());
        index.findViewById(R.id.ivClearSearch).performClick();
        assertEquals(View.VISIBLE, index.findViewById(R.id.llSimpleLayout).getVisibility());
        index.findViewById(R.id.ivTopicSearch).performClick();
        filter.setText("x");
        // No topic contains x, so the list empties; back then closes the search and restores all
        // eight.
        assertEquals(0, topics.getAdapter().getItemCount());
        index.findViewById(R.id.ivBackSearch).performClick();
        assertEquals(8, topics.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, index.findViewById(R.id.llSimpleLayout).getVisibility());

        index.findViewById(R.id.ivTopicSearch).performClick();
        // Matching ignores case: PA finds two topics, Parents first and Patience second, and the
        // second row is the one opened.
        filter.setText("PA");
        assertEquals(2, topics.getAdapter().getItemCount());
        assertEquals("Parents", text(row(topics, 0), R.id.tvTopicName));
        row(topics, 1).findViewById(R.id.llMainTopic).performClick();
        ActivityController<SearchDetailActivity> topicDetail = Robolectric.buildActivity(SearchDetailActivity.class,
                shadowOf(index).getNextStartedActivity()).setup();
        SearchDetailActivity detail = topicDetail.get();
        // The detail screen shows a progress bar while its verses load, and GONE marks the list as
        // ready.
        TestSupport.idleUntil(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Patience", text(detail.getWindow().getDecorView(), R.id.tvToolbarTitle));
        assertEquals("Searches found (5)", text(detail.getWindow().getDecorView(), R.id.tvNoOfSearchFound));
        View verse = row(detail.findViewById(R.id.recyclerView), 0);
        assertEquals("2. Al-Baqarah", text(verse, R.id.tvTopicName));
        assertEquals("Verse No: 153, Juz: 2", text(verse, R.id.tvVersesCount));

        // Opening a verse sets the session's word flag for the reader; a recreated screen stays on its topic.
        verse.findViewById(R.id.llMainTopic).performClick();
        topicDetail.recreate();
        assertEquals("Patience", text(topicDetail.get().getWindow().getDecorView(), R.id.tvToolbarTitle));
    }

    @Test
    public void wordSearchListsVersesAndOpensTheReader() {
        SearchDetailActivity detail = searchWord("mercy");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cvSearchesFound).getVisibility());
        assertEquals("Searches found (143)", text(detail.getWindow().getDecorView(), R.id.tvNoOfSearchFound));
        RecyclerView verses = detail.findViewById(R.id.recyclerView);
        // Rows 10 and 142 check results from later surahs across all 143 matches, each row
        // scrolled into place by row().
        assertEquals("3. Ali 'Imran", text(row(verses, 10), R.id.tvTopicName));
        assertEquals("76. Al-Insan", text(row(verses, 142), R.id.tvTopicName));
        View first = row(verses, 0);
        assertEquals("Verse No: 64, Juz: 1", text(first, R.id.tvVersesCount));

        first.findViewById(R.id.llMainTopic).performClick();
        SurahReadActivity reader = open(detail, SurahReadActivity.class);
        assertTrue(text(reader.getWindow().getDecorView(), R.id.tvToolbarTitle).startsWith("2. Al-Baqarah"));
        // Surah 2 starts with a bismillah row, so verse 64 is row 64, and the reader highlights it
        // with the selection color.
        View ayah = row(reader.findViewById(R.id.recyclerView), 64);
        assertTrue(text(ayah, R.id.tvTranslation).startsWith("Then you turned away after that."));
        assertEquals(ContextCompat.getColor(reader, R.color.selection_color),
                ((ColorDrawable) ayah.findViewById(R.id.tvLayout).getBackground()).getColor());

        // Surah 9 has no bismillah row: verse 5 is row 4, and the reader's current row follows it.
        SearchDetailActivity prayer = searchWord("prayer");
        // Row 37 of the prayer results is surah 9, verse 5.
        View tawbah = row(prayer.findViewById(R.id.recyclerView), 37);
        assertEquals("Verse No: 5, Juz: 10", text(tawbah, R.id.tvVersesCount));
        tawbah.findViewById(R.id.llMainTopic).performClick();
        SurahReadActivity reader9 = open(prayer, SurahReadActivity.class);
        assertTrue(SurahReadTest.selected(reader9, 4));
        // The stored last-read ayah index is the row, 4, not the verse number 5.
        assertEquals(9, AppUtils.getIntSetting(AdsSettings.LAST_SURAH_NUMBER, -1));
        assertEquals(4, AppUtils.getIntSetting(AdsSettings.LAST_AYAH_INDEX, -1));
        // Going to verse 6 selects row 5, keeping the same offset of one.
        SurahReadTest.goTo(reader9, "6");
        assertTrue(SurahReadTest.selected(reader9, 5));
    }

    @Test
    public void emptyOrUnmatchedWordFindsNothing() {
        SearchIndexActivity index = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        // Searching with an empty word only shows a toast and opens nothing.
        index.findViewById(R.id.tvSearchQuran).performClick();
        assertEquals("Please type word to search.", ShadowToast.getTextOfLatestToast());

        SearchDetailActivity detail = searchWord("zzqx");
        // No match shows the empty-result layout with the searched word and hides the count card.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llNoSearchFound).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.cvSearchesFound).getVisibility());
        assertEquals("zzqx", text(detail.getWindow().getDecorView(), R.id.tvCurrentWord));
    }

    /**
     * Each call builds a new index screen, types the word, taps search and follows to the detail
     * screen once it has loaded.
     */
    private static SearchDetailActivity searchWord(String word) {
        SearchIndexActivity index = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        ((EditText) index.findViewById(R.id.etSearchFromQuran)).setText(word);
        index.findViewById(R.id.tvSearchQuran).performClick();
        return open(index, SearchDetailActivity.class);
    }

    /**
     * Waiting on the progress bar works for both the detail and the reader screens, since both
     * hide it once loading ends.
     */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        T activity = TestSupport.follow(from, expected);
        View progress = activity.findViewById(R.id.progressBar);
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

}
