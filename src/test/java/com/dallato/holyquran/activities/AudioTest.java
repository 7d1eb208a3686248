/*
 * Drives the audio screens end to end with fake one-byte MP3 files, whose playback length comes
 * from a ShadowMediaPlayer provider. Because of that, advancing the main looper's clock by
 * VERSE_MS finishes one file. Helpers write the files, fill SearchSession with the surah index,
 * open the player and wait for its title. The tests cover filtering the index, playback, stop,
 * seeking, moving on to the next surah and the last-read card.
 */
package com.dallato.holyquran.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.TestSupport;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.dallato.holyquran.view.PlayPauseView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Length in milliseconds that every fake file reports; finishVerse moves the clock by exactly
     * this much to end one file's playback.
     */
    private static final int VERSE_MS = 5000;

    @Before
    public void registerDurations() {
        // Runs before each test so every data source, whatever its path, gets a duration of
        // VERSE_MS and no preparation delay, letting prepare complete at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VERSE_MS, 0));
    }

    /**
     * Writes files 0 through ayas inclusive, named as the surah and then the index with three
     * digits each. For example, writeAudio(108, 3) creates 108000.mp3 to 108003.mp3, four one-byte
     * files, which is why the player's seek bar later has max 4.
     */
    private static void writeAudio(int surahNo, int ayas) throws Exception {
        for (int i = 0; i <= ayas; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(AppUtils.getQuranDirectory(),
                    String.format("%03d%03d.mp3", surahNo, i)))) {
                out.write(i);
            }
        }
    }

    private static AudioSurahActivity openPlayer(int surahNo) {
        List<SurahIndexObject> surahs = SuraXmlParser.loadSurahIndex(RuntimeEnvironment.getApplication());
        for (SurahIndexObject surah : surahs) {
            // Recomputes each surah's file names and download flag from disk, so files written by
            // writeAudio beforehand mark that surah as downloaded.
            surah.setAudioFiles(AppUtils.buildAudioFileNames(surah));
            surah.setDownload(AppUtils.checkFilesExist(surah.getAudioFiles()));
        }
        SearchSession.setSurahs(surahs);
        SearchSession.setCurrentSurahNo(surahNo);
        SearchSession.setSelectedIndex(-1);
        AudioSurahActivity player = Robolectric.buildActivity(AudioSurahActivity.class).setup().get();
        // The list is zero-based, so surah 108 is entry 107. The expected title is the number, a
        // dot, a space and the transliterated name, e.g. 108. Al-Kawthar.
        awaitSurah(player, surahNo + ". " + surahs.get(surahNo - 1).getTransliterationName());
        return player;
    }

    private static void awaitSurah(AudioSurahActivity player, String title) {
        TextView current = player.findViewById(R.id.tvCurrentSurah);
        TestSupport.idleUntil(() -> title.equals(current.getText().toString()));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void finishVerse() {
        // Moving the looper clock by one file length lets the fake player report completion, which
        // is what advances the screen to the next file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VERSE_MS));
    }

    @Test
    public void indexFiltersOpensSurahAndLastReadCardContinues() throws Exception {
        writeAudio(108, 3);
        SearchSession.setDownloadsChanged(false);
        // Searching while the list loads: the worker waits on AppController until the block ends.
        AudioIndexActivity early;
        synchronized (AppController.class) {
            early = Robolectric.buildActivity(AudioIndexActivity.class).setup().get();
            early.findViewById(R.id.ivSearchSurah).performClick();
            ((EditText) ((MaterialSearchView) early.findViewById(R.id.materialSearchView)).getChildAt(0)).setText("KAWTHAR");
        }
        RecyclerView earlyList = early.findViewById(R.id.recyclerView);
        // The early screen only has to reach an adapter: text typed before the data exists must
        // not stop the list from appearing.
        TestSupport.idleUntil(() -> earlyList.getAdapter() != null);

        ActivityController<AudioIndexActivity> controller = Robolectric.buildActivity(AudioIndexActivity.class).setup();
        AudioIndexActivity index = controller.get();
        RecyclerView list = index.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // All 114 surahs are listed, and the last-read card stays hidden before any verse has been
        // played.
        assertEquals(114, list.getAdapter().getItemCount());
        assertEquals(View.GONE, index.findViewById(R.id.cvLastReadSurahContainer).getVisibility());

        index.findViewById(R.id.ivSearchSurah).performClick();
        MaterialSearchView search = index.findViewById(R.id.materialSearchView);
        ((EditText) search.getChildAt(0)).setText("KAWTHAR");
        // Filtering happens as the text changes, so the count drops to 1 without idling. The short
        // idle after it lets the list lay out the single row.
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = list.getChildAt(0);
        assertEquals("108. Al-Kawthar", text(row.findViewById(R.id.tvSuraNameEnglish)));
        row.performClick();

        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(AudioSurahActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AudioSurahActivity> playerController = Robolectric.buildActivity(AudioSurahActivity.class, next).setup();
        AudioSurahActivity player = playerController.get();
        awaitSurah(player, "108. Al-Kawthar");
        player.findViewById(R.id.playPause).performClick();
        // Play starts on file 0 at progress 1. The first file length moves on to verse 1 and the
        // second to verse 2.
        finishVerse();
        finishVerse();
        assertEquals("Playing verse : 2", text(player.findViewById(R.id.tvCurrentVerse)));
        // Ending the screen otherwise than by back releases its player too.
        playerController.pause().stop().destroy();
        assertNull(player.mediaPlayer);

        // Back closes the search and restores the full list of 114.
        index.onBackPressed();
        assertEquals(114, list.getAdapter().getItemCount());
        // Cycling the index through stop and restart makes it show the last-read card for the
        // surah and verse just played.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, index.findViewById(R.id.cvLastReadSurahContainer).getVisibility());
        assertEquals("108. Al-Kawthar", text(index.findViewById(R.id.tvLastReadSurahName)));
        assertEquals("Last Verse : 2", text(index.findViewById(R.id.tvLastReadVerseNo)));

        index.findViewById(R.id.btnLastRead).performClick();
        // The card's button starts a player that resumes at verse 2 rather than from the start.
        // Half a second of looper time lets it get there.
        AudioSurahActivity resumed = Robolectric.buildActivity(AudioSurahActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        awaitSurah(resumed, "108. Al-Kawthar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Playing verse : 2", text(resumed.findViewById(R.id.tvCurrentVerse)));
    }

    @Test
    public void playPauseStopSeekAndVerseByVerseIntoTheNextSurah() throws Exception {
        writeAudio(108, 3);
        writeAudio(109, 6);
        AudioSurahActivity player = openPlayer(108);
        PlayPauseView play = player.findViewById(R.id.playPause);
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        TextView verse = player.findViewById(R.id.tvCurrentVerse);
        // Four files for surah 108, which has 3 verses, give max 4; progress is the file index
        // plus one.
        assertEquals(4, seekBar.getMax());

        play.performClick();
        assertTrue(play.isPlaying());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(1, seekBar.getProgress());
        play.performClick();
        assertFalse(play.isPlaying());
        assertFalse(player.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        finishVerse();
        // One file length later, progress is 2 and the label shows verse 1, so verse n sits at
        // progress n + 1.
        assertEquals(2, seekBar.getProgress());
        assertEquals("Playing verse : 1", verse.getText().toString());

        player.findViewById(R.id.ivStopSurah).performClick();
        // Stop releases the player and resets both the progress and the verse label.
        assertNull(player.mediaPlayer);
        assertFalse(play.isPlaying());
        assertEquals(0, seekBar.getProgress());
        assertEquals(View.GONE, verse.getVisibility());

        // setProgress from code starts nothing. The DPAD key is a user change that moves progress
        // one step to 3, which starts playback at verse 2.
        seekBar.setProgress(2);
        assertNull(player.mediaPlayer);
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(play.isPlaying());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("Playing verse : 2", verse.getText().toString());

        finishVerse();
        assertEquals("Playing verse : 3", verse.getText().toString());
        finishVerse();
        // After verse 3, the last of 108, the player moves on to 109 by itself and starts at its
        // first file: progress 1 of max 7, from six verses plus file 0.
        awaitSurah(player, "109. Al-Kafirun");
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(1, seekBar.getProgress());
        assertEquals(7, seekBar.getMax());
    }

    @Test
    public void autoPlayOffStopsAtTheLastVerseAndButtonsChangeSurah() throws Exception {
        writeAudio(113, 5);
        AudioSurahActivity player = openPlayer(113);
        PlayPauseView play = player.findViewById(R.id.playPause);
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // The click turns next-surah auto play off, so the end of the last verse stops playback
        // instead of moving on.
        player.findViewById(R.id.swNextSurahAutoPlay).performClick();
        // Progress 5 plus one key step gives 6, the last file of 113 with its 5 verses, shown as
        // verse 5.
        seekBar.setProgress(5);
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Playing verse : 5", text(player.findViewById(R.id.tvCurrentVerse)));
        finishVerse();
        assertNull(player.mediaPlayer);
        assertFalse(play.isPlaying());
        assertEquals("113. Al-Falaq", text(player.findViewById(R.id.tvCurrentSurah)));

        play.performClick();
        View nextButton = player.findViewById(R.id.ivNextSurah);
        // Changing surah with the button releases the player and leaves it paused.
        nextButton.performClick();
        assertNull(player.mediaPlayer);
        assertFalse(play.isPlaying());
        awaitSurah(player, "114. An-Nas");
        // 114 is the last surah, so the next button is disabled there and enabled again after
        // moving back.
        assertFalse(nextButton.isEnabled());
        player.findViewById(R.id.ivPreviousSurah).performClick();
        awaitSurah(player, "113. Al-Falaq");
        assertTrue(nextButton.isEnabled());
    }
}
