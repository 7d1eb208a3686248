/*
 * Plays a surah's audio one verse file at a time, moves between surahs, and downloads and unzips
 * missing audio. On entry it takes the surah list, surah number and optional verse index from
 * SearchSession. startSurahLoad builds the verse list on a worker thread and updateUi shows it on
 * the UI thread, while canNavigate stays false so input is ignored. playVerse creates one
 * MediaPlayer for verses[verseIndex]; onCompletion frees it and advances, and after the last verse
 * may load the next surah with autoPlayOnLoad set. Each played verse is saved as the last-read
 * position.
 */
package com.dallato.holyquran.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.SurahMenuAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.dialog.DownloadDialogFragment;
import com.dallato.holyquran.dialog.MessageDialogs;
import com.dallato.holyquran.entity.AudioSurahObject;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.NetworkUtils;
import com.dallato.holyquran.utils.UnzipTask;
import com.dallato.holyquran.view.PlayPauseView;
import com.dallato.holyquran.view.SnappingLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioSurahActivity extends BaseToolbarActivity implements MediaPlayer.OnCompletionListener
{
    /**
     * Requested with request code 1, which onRequestPermissionsResult checks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * At most one player exists; null means nothing is loaded, and releasePlayer stops, frees and
     * clears it.
     */
    public MediaPlayer mediaPlayer = null;

    /**
     * False from startSurahLoad until updateUi, so input that would change the surah or verse is
     * ignored while the verses are rebuilt.
     */
    private boolean canNavigate = true;

    private DrawerLayout drawerLayout;
    private RecyclerView surahList;
    private LinearLayoutCompat mainLayout;
    private AppCompatImageView menuButton;
    private AppCompatImageView previousButton;
    private PlayPauseView playPauseView;
    private AppCompatImageView stopButton;
    private AppCompatImageView nextButton;
    private ProgressBar progressBar;
    private AppCompatImageView menuCloseButton;
    private AppCompatSeekBar seekBar;
    private SwitchCompat autoPlaySwitch;

    private SurahMenuAdapter surahMenuAdapter;

    private SurahIndexObject currentSurah;

    /**
     * Verse files of currentSurah in play order; rebuilt on the UI thread after each load.
     */
    private final List<AudioSurahObject> verses = new ArrayList<>();

    private List<SurahIndexObject> surahs = new ArrayList<>();

    private AppCompatTextView currentSurahText;
    private AppCompatTextView arabicNameText;
    private AppCompatTextView totalVersesText;
    private AppCompatTextView currentVerseText;

    private int surahNo;
    /**
     * Index into verses of the playing or last played verse; -1 means none, so the next play
     * starts over.
     */
    private int verseIndex = -1;

    /**
     * Set when a surah change should start playback as soon as its verses load; consumed by
     * updateUi or playVerse.
     */
    private boolean autoPlayOnLoad = false;
    /**
     * Set on entry when SearchSession carried a verse index, so playback resumes there once the
     * first load finishes.
     */
    private boolean resumeOnLoad = false;

    @Override
    protected int getTitleResId()
    {
        return R.string.audio_title;
    }

    @Override
    public void onBackPressed()
    {
        // Leaving is blocked while a surah loads.
        if (!canNavigate)
        {
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawers();

            return;
        }

        releasePlayer();

        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        // However the screen ends, its player goes with it.
        releasePlayer();

        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Each verse gets its own player, so the finished one is freed before playVerse makes the
        // next.
        releasePlayer();

        if (isLastVerse())
        {
            // The auto-next setting defaults to true when it was never saved.
            boolean autoNext = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.autoPlayNextSurah,
                    true);

            verseIndex = -1;

            if (autoNext)
            {
                seekBar.setProgress(0);
                currentVerseText.setVisibility(View.GONE);

                // Auto-advance stops after surah 114, where the flow falls through to the paused
                // state. Example: finishing the last verse of surah 2 with auto-next on loads
                // surah 3 and plays its first verse once updateUi runs.
                if (surahNo < 114)
                {
                    autoPlayOnLoad = true;
                    surahNo++;
                    updateNavButtons();
                    startSurahLoad();
                    scrollToCurrentSurah();

                    return;
                }
            }

            autoPlayOnLoad = false;
            // State 2 is the one set whenever playback pauses or stops; 1 is set when it starts.
            playPauseView.setState(2);
        }
        else
        {
            // verseIndex stays within verses here because the last index was handled above.
            verseIndex++;
            playVerse();
        }
    }

    public boolean isLastVerse()
    {
        // True when the current index is the final one; with 7 verses that is index 6.
        return verseIndex == verses.size() - 1;
    }

    protected boolean needsStoragePermission()
    {
        // Runtime permission requests apply from API 23, so storage permission is only asked for
        // above API 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An interrupted request gives no results and counts as cancelled.
        if (requestCode == 1 && grantResults.length > 0)
        {
            // A grant starts the download; a denial only explains, using the material alert theme
            // from API 21 on.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                startDownload();
            }
            else
            {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    builder = new AlertDialog.Builder(AudioSurahActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                }
                else
                {
                    builder = new AlertDialog.Builder(AudioSurahActivity.this);
                }
                builder.setTitle("Functionality limited");
                builder.setMessage("Since permission access has not been granted, this app will not be able to download audio");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupListeners()
    {
        super.setupListeners();

        menuButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        menuCloseButton.setOnClickListener(this);

        // The switch writes the auto-next setting at once; onCompletion reads it when a surah
        // ends.
        autoPlaySwitch.setOnCheckedChangeListener((compoundButton, value) -> AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.autoPlayNextSurah,
                value));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Ignored while a surah loads, as the buttons are.
                if (fromUser && progress > 0 && canNavigate)
                {
                    // Progress p maps to verseIndex p - 1, since updateUi sets the max to the
                    // verse count and playVerse sets progress to the verse number; dragging to 3
                    // plays verses[2]. The player is released first because playVerse makes a new
                    // one only when none exists.
                    if (currentSurah.isDownload())
                    {
                        releasePlayer();

                        verseIndex = progress - 1;

                        playVerse();

                        if (!playPauseView.isPlaying())
                        {
                            playPauseView.setState(1);
                        }
                    }
                    else
                    {
                        // Without audio the drag is undone and verseIndex reset.
                        verseIndex = -1;

                        seekBar.setProgress(0);

                        AppUtils.showToast("Audio file not found.");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
    }

    @Override
    protected void findViews()
    {
        super.findViews();

        drawerLayout = findViewById(R.id.drawerLayout);
        surahList = findViewById(R.id.rvSurahList);
        mainLayout = findViewById(R.id.llMain);
        menuButton = findViewById(R.id.ivMenuSurah);
        previousButton = findViewById(R.id.ivPreviousSurah);
        playPauseView = findViewById(R.id.playPause);
        stopButton = findViewById(R.id.ivStopSurah);
        currentSurahText = findViewById(R.id.tvCurrentSurah);
        arabicNameText = findViewById(R.id.tvSurahNameArabic);
        totalVersesText = findViewById(R.id.tvTotalVerses);
        currentVerseText = findViewById(R.id.tvCurrentVerse);
        nextButton = findViewById(R.id.ivNextSurah);
        progressBar = findViewById(R.id.progressBar);
        menuCloseButton = findViewById(R.id.ivMenuClose);
        seekBar = findViewById(R.id.seekBar);
        autoPlaySwitch = findViewById(R.id.swNextSurahAutoPlay);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_audio_surah;
    }

    @Override
    protected void setupContent()
    {
        super.setupContent();

        mainLayout.setKeepScreenOn(AppUtils.isKeepScreenOn());
        // These three values come from the index screen's openAudioSurah.
        surahs = SearchSession.getSurahs();

        surahNo = SearchSession.getCurrentSurahNo();
        verseIndex = SearchSession.getSelectedIndex();
        // Any index other than -1 marks a resume, which updateUi plays after loading if the audio
        // is present.
        if (verseIndex != -1)
        {
            resumeOnLoad = true;
        }

        startSurahLoad();
        updateNavButtons();
        setupRecycler();

        boolean autoPlaySetting = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.autoPlayNextSurah,
                true);
        autoPlaySwitch.setChecked(autoPlaySetting);
    }

    private void releasePlayer()
    {
        // Does nothing when no player exists, so every path can call it.
        if (mediaPlayer != null)
        {
            // stop() is called only on a playing player; release() then frees it either way, and
            // clearing the field lets playVerse build a new one.
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }

            mediaPlayer.release();

            mediaPlayer = null;
        }
    }

    private void setupRecycler()
    {
        surahMenuAdapter = new SurahMenuAdapter(surahs,
                (itemView, position) -> onSurahSelected(itemView, position));
        surahList.setAdapter(surahMenuAdapter);

        SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(AudioSurahActivity.this, LinearLayoutManager.VERTICAL, false);
        surahList.setLayoutManager(layoutManager);
        surahList.addItemDecoration(new DividerItemDecoration(AudioSurahActivity.this, DividerItemDecoration.VERTICAL));

        scrollToCurrentSurah();
    }

    private void scrollToCurrentSurah()
    {
        // The menu position is surahNo - 1, which holds while surahs keeps surah n at index n - 1.
        int position = surahNo - 1;

        surahMenuAdapter.setSelectedPosition(position);
        surahList.smoothScrollToPosition(position);
    }

    private void updateNavButtons()
    {
        // Previous is disabled at surah 1 and next at 114, both dimmed to half opacity, which
        // keeps surahNo within 1 to 114 when these buttons change it.
        if (surahNo == 1)
        {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);

            previousButton.setEnabled(false);
            previousButton.setAlpha(0.5f);
        }
        else if (surahNo == 114)
        {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);

            previousButton.setEnabled(true);
            previousButton.setAlpha(1f);
        }
        else
        {
            previousButton.setEnabled(true);
            previousButton.setAlpha(1f);

            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        }
    }

    private void onSurahSelected(View itemView, int position)
    {
        SurahIndexObject surah = surahs.get(position);
        // Picking the surah already open only shows a toast and leaves playback running.
        if (surah.getSurahNo() == surahNo)
        {
            AppUtils.showToast("Surah is already opened");
        }
        else
        {
            surahNo = surah.getSurahNo();
            verseIndex = -1;

            updateNavButtons();
            startSurahLoad();
            scrollToCurrentSurah();

            // The play button shows paused if a verse was playing; then the player is freed
            // because the new surah has not loaded.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                playPauseView.setState(2);
            }

            releasePlayer();

            if (drawerLayout.isDrawerOpen(Gravity.START))
            {
                drawerLayout.closeDrawers();
            }
        }
    }

    private void startSurahLoad()
    {
        // canNavigate stays false until updateUi runs on the UI thread.
        canNavigate = false;
        progressBar.setVisibility(View.VISIBLE);
        new Thread(this::loadVerses).start();
    }

    private void loadVerses()
    {
        // Runs on the worker thread; finds the surah whose number is surahNo.
        for (SurahIndexObject surah : surahs)
        {
            if (surah.getSurahNo() == surahNo)
            {
                currentSurah = surah;

                break;
            }
        }

        ArrayList<String> fileNames = currentSurah.getAudioFiles();

        // verses is read on the UI thread, so it changes only there.
        List<AudioSurahObject> loadedVerses = new ArrayList<>();
        // Verse numbers count from 1 in file order, so the file at index 0 gets verse number 1.
        for (int i = 0; i < fileNames.size(); i++)
        {
            AudioSurahObject verseObject = new AudioSurahObject();
            verseObject.setVerseNo(i + 1);
            verseObject.setAudioFile(fileNames.get(i));
            loadedVerses.add(verseObject);
        }

        runOnUiThread(() ->
        {
            verses.clear();
            verses.addAll(loadedVerses);

            updateUi();
        });
    }

    private void updateUi()
    {
        canNavigate = true;
        progressBar.setVisibility(View.GONE);

        String text = currentSurah.getSurahNo() + ". " + currentSurah.getTransliterationName();
        currentSurahText.setText(text);
        arabicNameText.setText(currentSurah.getArabicName());
        arabicNameText.setTypeface(AppUtils.getDefaultTypeface());
        totalVersesText.setText("Total verses : " + currentSurah.getAyas());

        // One seek step per verse file; progress 0 means nothing is playing.
        seekBar.setMax(verses.size());
        seekBar.setProgress(0);

        currentVerseText.setVisibility(View.GONE);

        // A pending auto-play from a surah change starts at the first verse only if the surah is
        // downloaded; otherwise the user is told to download and the button shows paused.
        if (autoPlayOnLoad)
        {
            autoPlayOnLoad = false;

            if (currentSurah.isDownload())
            {
                verseIndex = 0;

                playVerse();
            }
            else
            {
                MessageDialogs.showMessageDialog(AudioSurahActivity.this, "Surah audio not found, Please download first.",
                        text, "Ok", false, null);

                playPauseView.setState(2);
            }
        }
        else if (resumeOnLoad)
        {
            resumeOnLoad = false;

            // The resume plays verses[verseIndex] from SearchSession after 500 ms, posted through
            // a Handler on the UI thread's looper because updateUi runs there.
            if (currentSurah.isDownload())
            {
                new Handler().postDelayed(this::resumePlayback, 500);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == menuButton)
        {
            drawerLayout.openDrawer(Gravity.START);
        }
        else if (view == menuCloseButton)
        {
            if (drawerLayout.isDrawerOpen(Gravity.START))
            {
                drawerLayout.closeDrawers();
            }
        }
        else if (view == playPauseView)
        {
            if (!canNavigate)
            {
                return;
            }

            // With audio present, an existing player is toggled between pause and resume, and with
            // none playback starts at the first verse. Without audio a download is offered, which
            // needs a network connection and, above API 22, storage permission.
            if (currentSurah.isDownload())
            {
                if (mediaPlayer != null)
                {
                    if (mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();

                        playPauseView.setState(2);
                    }
                    else
                    {
                        mediaPlayer.start();

                        playPauseView.setState(1);
                    }
                }
                else
                {
                    verseIndex = 0;
                    playVerse();

                    playPauseView.setState(1);
                }
            }
            else
            {
                MessageDialogs.showConfirmDialog(AudioSurahActivity.this,
                        "Do you want to download the audio of Surah " + currentSurah.getTransliterationName(),
                        "Download", "Download", "Cancel",
                        new MessageDialogs.ConfirmCallback()
                        {
                            @Override
                            public void onConfirm()
                            {
                                if (NetworkUtils.isNetworkAvailable(AudioSurahActivity.this))
                                {
                                    checkPermissionAndDownload();
                                }
                                else
                                {
                                    AppUtils.showToast("No internet connection found, please make sure you have an active internet connection.");
                                }
                            }

                            @Override
                            public void onCancel()
                            {

                            }
                        });
            }
        }
        else if (view == stopButton)
        {
            // Stop acts only when a player exists: it clears progress and verse text, frees the
            // player and resets verseIndex so the next play starts over.
            if (mediaPlayer != null)
            {
                seekBar.setProgress(0);

                currentVerseText.setVisibility(View.GONE);

                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    playPauseView.setState(2);
                }

                releasePlayer();

                verseIndex = -1;
            }
        }
        else if (view == previousButton)
        {
            if (!canNavigate)
            {
                return;
            }

            // updateNavButtons disables this button at surah 1, so surahNo does not drop below 1
            // here.
            surahNo--;
            verseIndex = -1;
            updateNavButtons();
            startSurahLoad();
            scrollToCurrentSurah();

            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                playPauseView.setState(2);
            }

            releasePlayer();
        }
        else if (view == nextButton)
        {
            if (!canNavigate)
            {
                return;
            }

            // updateNavButtons disables this button at surah 114, so surahNo does not pass 114
            // here.
            surahNo++;
            verseIndex = -1;
            updateNavButtons();
            startSurahLoad();
            scrollToCurrentSurah();

            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                playPauseView.setState(2);
            }

            releasePlayer();
        }
        else
        {
            super.onClick(view);
        }
    }

    private void playVerse()
    {
        // Any pending auto-play is consumed by this call.
        autoPlayOnLoad = false;

        String quranDirectory = AppUtils.getQuranDirectory();

        // The file is looked up in the Quran directory by the name stored for the verse.
        File audioFile = new File(quranDirectory + File.separator + verses.get(verseIndex).getAudioFile());
        if (audioFile.exists())
        {
            // A player is made only when none exists; callers release the old one first, or the
            // call plays nothing.
            if (mediaPlayer == null)
            {
                try
                {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    mediaPlayer.setOnCompletionListener(AudioSurahActivity.this);

                    int verseNo = verses.get(verseIndex).getVerseNo();

                    // For surahs 1 and 9 the text shows the verse number, which is index plus one.
                    // For the others the file at index 0 shows no verse text and later files show
                    // their index, so index 3 reads "Playing verse : 3". The seek bar always moves
                    // to index plus one.
                    if (surahNo == 1 || surahNo == 9)
                    {
                        currentVerseText.setVisibility(View.VISIBLE);
                        currentVerseText.setText("Playing verse : " + verseNo);
                        seekBar.setProgress(verseNo);
                    }
                    else
                    {
                        seekBar.setProgress(verseNo);
                        if (verseIndex == 0)
                        {
                            currentVerseText.setVisibility(View.GONE);
                        }
                        else
                        {
                            currentVerseText.setVisibility(View.VISIBLE);
                            currentVerseText.setText("Playing verse : " + verseIndex);
                        }
                    }

                    // Saved only after playback starts, so a file that fails to prepare does not
                    // move the last-read position.
                    saveLastRead();
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    // An unprepared player cannot play, so none is kept.
                    releasePlayer();
                }
            }
        }
        else
        {
            // A missing file stops playback.
            AppUtils.showToast("Audio file not found.");

            releasePlayer();
        }
    }

    private void startDownload()
    {
        String directory = AppUtils.getQuranDirectory();

        // The archive is named by the three-digit, zero-padded surah number, so surah 7 becomes
        // 007.zip; Locale.US keeps the digits ASCII.
        String fileName = String.format(Locale.US, "%03d", surahNo) + ".zip";
        final String downloadUrl = "http://www.everyayah.com/data/Abdurrahmaan_As-Sudais_192kbps/zips/" + fileName;

        final File file = new File(directory + File.separator + fileName);
        // An archive already in the directory is only unzipped, without downloading.
        if (file.exists())
        {
            new UnzipTask(AudioSurahActivity.this, file.getAbsolutePath(),
                    directory + File.separator,
                    success -> onUnzipResult(success)).execute();
        }
        else
        {
            DownloadDialogFragment fragment = new DownloadDialogFragment(getString(R.string.lbl_download_file),
                    downloadUrl, directory, fileName, new DownloadDialogFragment.DownloadCallback()
            {
                // After a successful unzip the surah is marked downloaded, the index screen is
                // told to reload on restart, and playback starts at the first verse.
                private void onUnzipFinished(boolean success)
                {
                    if (success)
                    {
                        currentSurah.setDownload(true);

                        SearchSession.setDownloadsChanged(true);

                        if (currentSurah.isDownload())
                        {
                            verseIndex = 0;

                            playVerse();

                            playPauseView.setState(1);
                        }
                    }
                    else
                    {
                        AppUtils.showToast(getString(R.string.error));
                    }
                }

                @Override
                public void onError(String errorMessage)
                {
                    AppUtils.showToast(errorMessage);
                }

                @Override
                public void onSuccess(String filePath)
                {
                    // The downloaded archive is unzipped into the same directory it was saved to.
                    new UnzipTask(AudioSurahActivity.this, filePath, directory + File.separator,
                            success -> onUnzipFinished(success)).execute();
                }
            });
            fragment.show(getSupportFragmentManager(), "DOWNLOAD_FILE");
        }
    }

    /**
     * Handles the unzip of an archive already on disk, with the same steps as after a fresh
     * download.
     */
    private void onUnzipResult(boolean success)
    {
        if (success)
        {
            currentSurah.setDownload(true);

            SearchSession.setDownloadsChanged(true);

            if (currentSurah.isDownload())
            {
                verseIndex = 0;

                playVerse();

                playPauseView.setState(1);
            }
        }
        else
        {
            AppUtils.showToast("Something went wrong, Please try again!");
        }
    }

    /**
     * Plays the verse index carried in from SearchSession and shows the playing state.
     */
    private void resumePlayback()
    {
        playVerse();

        playPauseView.setState(1);
    }

    private void checkPermissionAndDownload()
    {
        // Up to API 22 the download starts at once; above it, a missing grant is requested and the
        // download continues in onRequestPermissionsResult.
        if (needsStoragePermission())
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        PERMISSIONS,
                        1);
            }
            else
            {
                startDownload();
            }
        }
        else
        {
            startDownload();
        }
    }

    private void saveLastRead()
    {
        AppUtils.saveStringSetting(PreferenceKeys.AdsSettings.lastSurahArabicName,
                currentSurah.getArabicName());
        AppUtils.saveStringSetting(PreferenceKeys.AdsSettings.lastSurahEnglishName,
                currentSurah.getEnglishName());
        AppUtils.saveStringSetting(PreferenceKeys.AdsSettings.lastSurahName,
                currentSurah.getTransliterationName());

        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.lastSurahNo,
                currentSurah.getSurahNo());
        // The verse index, not the verse number, is saved; the index screen adds one for surahs 1
        // and 9 when showing it and passes it back here as the resume index.
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.lastVerseNo,
                verseIndex);
    }
}
