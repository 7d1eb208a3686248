/*
 * Shows one surah at a time as a list of ayah rows built from three XML resources (Arabic,
 * transliteration, translation), with a side drawer of surahs and buttons to step between surahs,
 * play, stop and jump to an ayah. Each surah change goes through startSurahLoad, which empties the
 * shared list and starts loadSurahContent on a worker thread; that thread hands its rows to
 * onSurahLoaded on the UI thread, and ayahsReady blocks navigation meanwhile. Audio plays one ayah
 * file per MediaPlayer: onCompletion releases the finished player and starts the next row, so a
 * null mediaPlayer means nothing is loaded. If the surah's audio is missing, play offers a
 * download (behind a storage permission check), then unpacks the zip and starts playing. Selection
 * changes go through refreshAyahList or saveLastRead, which store the last read surah and row in
 * settings.
 */
package com.dallato.holyquran.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.SurahMenuAdapter;
import com.dallato.holyquran.adapter.SurahReadAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.dialog.DownloadDialogFragment;
import com.dallato.holyquran.dialog.GoToDialogFragment;
import com.dallato.holyquran.dialog.MessageDialogs;
import com.dallato.holyquran.entity.SurahBookmarkObject;
import com.dallato.holyquran.entity.SurahDetailObject;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.NetworkUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.dallato.holyquran.utils.UnzipTask;
import com.dallato.holyquran.view.SnappingLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the completion listener that chains ayah playback and as the adapter's listener for ayah
 * taps and bookmark taps.
 */
public class SurahReadActivity extends BaseToolbarActivity implements MediaPlayer.OnCompletionListener, SurahReadAdapter.OnAyahActionListener {

    /**
     * Non-null only while a prepared player exists; every stop, completion, pause or surah change
     * releases it and sets it back to null.
     */
    public MediaPlayer mediaPlayer = null;
    private DrawerLayout drawerLayout;
    private RecyclerView ayahRecyclerView;
    private RecyclerView surahListRecyclerView;
    private LinearLayoutCompat mainLayout;
    private AppCompatImageView menuSurahButton;
    private AppCompatImageView previousSurahButton;
    private AppCompatImageView playButton;
    private AppCompatImageView stopButton;
    private AppCompatImageView goToAyahButton;
    private AppCompatImageView nextSurahButton;
    private ProgressBar progressBar;
    private AppCompatImageView menuCloseButton;
    /**
     * 1-based surah number; updateNavButtons treats 1 and 114 as the ends, and the menu row for it
     * is surahNumber - 1.
     */
    private int surahNumber;
    /**
     * Row index into ayahList, not the printed ayah number; it can be -1, which refreshAyahList
     * and the unzip callbacks handle.
     */
    private int ayahIndex;
    /**
     * Shared with the adapter; it is cleared in startSurahLoad and refilled only on the UI thread.
     */
    private final List<SurahDetailObject> ayahList = new ArrayList<>();
    /**
     * Menu order is assumed to match surah numbers, so row 0 is surah 1.
     */
    private List<SurahIndexObject> surahIndexList;
    private SurahReadAdapter ayahAdapter;
    private SurahMenuAdapter surahListAdapter;
    /**
     * Assigned on the worker thread in loadSurahContent and read afterwards by title, bookmark,
     * download and last-read code.
     */
    private SurahIndexObject currentSurah;
    /**
     * False while loadSurahContent runs on its worker thread. Back, previous, next and a surah
     * picked from the menu are ignored until onSurahLoaded sets it true again.
     */
    private boolean ayahsReady = true;
    /**
     * Remembers the last tapped row, so tapping the same row twice in a row does nothing. A go-to
     * sets it to its row, and a newly loaded surah or a released player clears it.
     */
    private int lastSelectedAyah = -1;
    /**
     * Passed to each new adapter in onSurahLoaded, so the mode carries over when the surah
     * changes.
     */
    private boolean readModeOn = false;
    /**
     * True only for a load started while a search was active; onSurahLoaded clears it after using
     * the saved index once.
     */
    private boolean scrollToSavedPosition = false;

    @Override
    protected int getTitleResId() {
        return R.string.app_name_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_surah_read;
    }

    /**
     * Dims (alpha 0.5) and disables the button that would step past surah 1 or surah 114, so
     * onClick never moves surahNumber outside 1..114; for example surah 114 disables next and
     * enables previous.
     */
    private void updateNavButtons() {
        if (surahNumber == 1) {
            nextSurahButton.setEnabled(true);
            nextSurahButton.setAlpha(1.0f);
            previousSurahButton.setEnabled(false);
            previousSurahButton.setAlpha(0.5f);
        } else if (surahNumber == 114) {
            nextSurahButton.setEnabled(false);
            nextSurahButton.setAlpha(0.5f);
            previousSurahButton.setEnabled(true);
            previousSurahButton.setAlpha(1.0f);
        } else {
            previousSurahButton.setEnabled(true);
            previousSurahButton.setAlpha(1.0f);
            nextSurahButton.setEnabled(true);
            nextSurahButton.setAlpha(1.0f);
        }
    }

    /**
     * Menu taps go to onSurahItemClick, and the current surah is highlighted and scrolled into
     * view once the list is built.
     */
    private void setupSurahList() {
        surahListAdapter = new SurahMenuAdapter(surahIndexList,
                (view, position) -> onSurahItemClick(view, position));
        surahListRecyclerView.setAdapter(surahListAdapter);
        SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        surahListRecyclerView.setLayoutManager(layoutManager);
        surahListRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        scrollSurahListToCurrent();
    }

    /**
     * Does nothing when no player exists, so callers call it freely; clearing lastSelectedAyah
     * lets a tap on the same row start its audio again.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            lastSelectedAyah = -1;
        }
    }

    /**
     * For example surah 2 highlights and scrolls to menu row 1.
     */
    private void scrollSurahListToCurrent() {
        int position = surahNumber - 1;
        surahListAdapter.setSelectedPosition(position);
        surahListRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * All buttons route to onClick, which compares the view against each field.
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        menuSurahButton.setOnClickListener(this);
        previousSurahButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        goToAyahButton.setOnClickListener(this);
        nextSurahButton.setOnClickListener(this);
        menuCloseButton.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        drawerLayout = findViewById(R.id.drawerLayout);
        ayahRecyclerView = findViewById(R.id.recyclerView);
        surahListRecyclerView = findViewById(R.id.rvSurahList);
        mainLayout = findViewById(R.id.llMain);
        menuSurahButton = findViewById(R.id.ivMenuSurah);
        previousSurahButton = findViewById(R.id.ivPreviousSurah);
        playButton = findViewById(R.id.ivMediaPlayButton);
        stopButton = findViewById(R.id.ivStopSurah);
        goToAyahButton = findViewById(R.id.ivGoToAyah);
        nextSurahButton = findViewById(R.id.ivNextSurah);
        progressBar = findViewById(R.id.progressBar);
        menuCloseButton = findViewById(R.id.ivMenuClose);
    }

    /**
     * Session values must be read before startSurahLoad, because the worker thread and
     * setupSurahList both use surahNumber.
     */
    @Override
    protected void setupContent() {
        super.setupContent();
        // The screen stays on only while AppUtils.isKeepScreenOn() is true. onRestart
        // applies this again.
        mainLayout.setKeepScreenOn(AppUtils.isKeepScreenOn());
        surahIndexList = SearchSession.getSurahs();
        surahNumber = SearchSession.getCurrentSurahNo();
        ayahIndex = SearchSession.getSelectedIndex();
        // A search result asks for the saved row to be handled specially in onSurahLoaded.
        scrollToSavedPosition = SearchSession.isSearchActive();
        ayahRecyclerView.setHasFixedSize(true);
        SnappingLinearLayoutManager linearLayoutManager = new SnappingLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        ayahRecyclerView.setLayoutManager(linearLayoutManager);
        ayahRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts the background load; nav buttons and the menu are set up while it runs.
        startSurahLoad();
        updateNavButtons();
        setupSurahList();
    }

    /**
     * Surah audio comes as one zip per surah, named by the three-digit surah number; an existing
     * local zip is unpacked directly, otherwise a download dialog fetches it first and then
     * unpacks it into the same directory.
     */
    private void downloadSurahAudio() {
        String quranDirectory = AppUtils.getQuranDirectory();
        // For example surah 7 gives "007.zip" and surah 114 gives "114.zip".
        String fileName = String.format("%03d", surahNumber) + ".zip";
        String fileUrl = "https://www.everyayah.com/data/Abdurrahmaan_As-Sudais_192kbps/zips/" + fileName;
        File localFile = new File(quranDirectory + File.separator + fileName);
        if (localFile.exists()) {
            Log.d("TAG", "file path is " + localFile);
            new UnzipTask(this, localFile.getAbsolutePath(), quranDirectory + File.separator, success -> onUnzipResult(success)).execute();
        } else {
            DownloadDialogFragment downloadFragment = new DownloadDialogFragment(
                    getString(R.string.lbl_download_file),
                    fileUrl,
                    quranDirectory,
                    fileName,
                    new DownloadDialogFragment.DownloadCallback() {
                        // Same steps as onUnzipResult but for a freshly downloaded zip: mark the
                        // surah downloaded, flag the change for other screens, then play from the
                        // selected row or from row 0 if none is selected.
                        private void onDownloadedUnzipResult(boolean success) {
                            if (success) {
                                Log.d("TAG", "file unzip completed");
                                currentSurah.setDownload(true);
                                SearchSession.setDownloadsChanged(true);
                                if (currentSurah.isDownload()) {
                                    if (ayahIndex == -1) {
                                        ayahIndex = 0;
                                    }
                                    // Playback starts before refreshAyahList so the highlighted
                                    // row matches the audio.
                                    playAyahAudio(ayahIndex);
                                    refreshAyahList();
                                }
                            } else {
                                AppUtils.showToast(getString(R.string.error));
                            }
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            Log.d("TAG", "file path is " + filePath);
                            // Unpacking runs in UnzipTask, and its result comes back to
                            // onDownloadedUnzipResult.
                            new UnzipTask(SurahReadActivity.this, filePath,
                                    quranDirectory + File.separator,
                                    success -> onDownloadedUnzipResult(success)).execute();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            AppUtils.showToast(errorMessage);
                        }
                    }
            );
            downloadFragment.show(getSupportFragmentManager(), "DOWNLOAD_FILE");
        }
    }

    /**
     * On API 23 and later without write permission it asks for it with request code 1, and
     * onRequestPermissionsResult continues the download once granted; otherwise it downloads at
     * once.
     */
    private void checkPermissionThenDownload() {
        if (isMarshmallowOrLater() && ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        } else {
            downloadSurahAudio();
        }
    }

    private void onUnzipResult(boolean success) {
        if (success) {
            Log.d("TAG", "file unzip completed");
            currentSurah.setDownload(true);
            SearchSession.setDownloadsChanged(true);
            if (currentSurah.isDownload()) {
                // -1 means no row is selected; it becomes 0 so playAyahAudio gets a valid list
                // index.
                if (ayahIndex == -1) {
                    ayahIndex = 0;
                }
                playAyahAudio(ayahIndex);
                refreshAyahList();
            }
        } else {
            AppUtils.showToast("Something went wrong, Please try again!");
        }
    }

    /**
     * Runs on the UI thread once ayahList holds the rows the worker loaded. Each load gets a new
     * adapter.
     */
    private void onSurahLoaded() {
        // Re-enables back, previous, next and menu picks that were blocked during the load.
        ayahsReady = true;
        progressBar.setVisibility(View.GONE);
        setToolbarTitle(currentSurah.getSurahNo() + ". "
                + currentSurah.getTransliterationName()
                + " (" + currentSurah.getArabicName() + ")");
        if (titleView != null) {
            titleView.setSelected(true);
        }
        // The activity is passed both as context and as the ayah and bookmark listener.
        ayahAdapter = new SurahReadAdapter(this, ayahList, readModeOn, this);
        ayahRecyclerView.setAdapter(ayahAdapter);
        if (scrollToSavedPosition) {
            // Surahs 1 and 9 have no bismillah row, so the saved index is treated as a 1-based
            // ayah number and shifted down by one. For example, saved 5 in surah 9 selects row 4.
            if (surahNumber == 1 || surahNumber == 9) {
                ayahIndex -= 1;
                saveLastRead();
                ayahAdapter.setSelectedPosition(ayahIndex);
                ayahAdapter.notifyDataSetChanged();
                ayahRecyclerView.scrollToPosition(ayahIndex);
            } else {
                // In other surahs the saved index already equals the row, because row 0 holds the
                // bismillah.
                ayahRecyclerView.scrollToPosition(ayahIndex);
                refreshAyahList();
            }
            scrollToSavedPosition = false;
        } else {
            // Normal path: after a surah change ayahIndex is 0, so the list starts at the top and
            // refreshAyahList saves it as the last read position.
            ayahRecyclerView.scrollToPosition(ayahIndex);
            refreshAyahList();
        }
    }

    /**
     * Runs on the worker thread started by startSurahLoad; it finds the surah's index entry,
     * parses each text resource into one string per row, builds one SurahDetailObject per Arabic
     * row with its juz and bookmark marks, then posts the rows to the UI thread.
     */
    private void loadSurahContent() {
        for (SurahIndexObject surahIndex : surahIndexList) {
            if (surahIndex.getSurahNo() == surahNumber) {
                currentSurah = surahIndex;
                break;
            }
        }

        // Audio names are indexed by the same row index as the verses.
        ArrayList<String> audioFileNames = currentSurah.getAudioFiles();
        // Filled here and handed to ayahList on the UI thread, which the shown adapter reads.
        List<SurahDetailObject> loadedAyahs = new ArrayList<>();
        List<String> arabicAyahs = SuraXmlParser.getVersesWithBasmalah(
                getResources().getXml(R.xml.quran_uthmani_2),
                surahNumber,
                getString(R.string.bismillah_arabic));
        List<String> transliterationAyahs = SuraXmlParser.getVersesWithBasmalah(
                getResources().getXml(R.xml.en_transliteration),
                surahNumber,
                getString(R.string.bismillah_transliteration));
        List<String> translationAyahs = SuraXmlParser.getVersesWithBasmalah(
                getResources().getXml(R.xml.en_sahih),
                surahNumber,
                getString(R.string.bismillah_translation));

        // The Arabic list sets the row count; the transliteration, translation and audio lists are
        // read with the same index, so each must have at least as many entries.
        for (int i = 0; i < arabicAyahs.size(); i++) {
            SurahDetailObject detailObject = new SurahDetailObject();
            detailObject.setSurahNumber(surahNumber);
            detailObject.setSurahName(currentSurah.getEnglishName());
            // The stored ayah number is the row index, so in surahs with a bismillah row that row
            // is 0.
            detailObject.setAyahNumber(i);
            detailObject.setAyah(arabicAyahs.get(i));
            detailObject.setTransliteration(transliterationAyahs.get(i));
            detailObject.setTranslation(translationAyahs.get(i));
            detailObject.setAudioName(audioFileNames.get(i));
            // JUZ_START_AYAHS and JUZ_START_SURAHS are parallel arrays of 30 entries; when entry j
            // names this surah and row i, the row is marked as the start of juz j + 1, so j = 0
            // gives juz 1, along with the juz name from the matching string array entry.
            for (int j = 0; j < 30; j++) {
                if (PreferenceKeys.JUZ_START_AYAHS[j] == i && PreferenceKeys.JUZ_START_SURAHS[j] == surahNumber) {
                    detailObject.setJuzzID(j + 1);
                    detailObject.setJuzzIndex(i);
                    detailObject.setJuzzNameArabic(getResources().getStringArray(R.array.juz_urdu_chapters)[j]);
                }
            }
            loadedAyahs.add(detailObject);
        }

        // The strings now live in the detail objects, so the parsed lists are emptied.
        arabicAyahs.clear();
        transliterationAyahs.clear();
        translationAyahs.clear();

        // Bookmarks store the row index as their ayah number (see onBookmarkClick), so getAyahNo
        // is used directly as an index into loadedAyahs.
        ArrayList<SurahBookmarkObject> bookmarks = AppController.getInstance().getBookmarkStore().getBookmarksBySurah(surahNumber);
        if (bookmarks.size() > 0) {
            for (int j = 0; j < bookmarks.size(); j++) {
                SurahDetailObject detailObject = loadedAyahs.get(bookmarks.get(j).getAyahNo());
                detailObject.setBookmarked(1);
                detailObject.setBookmarkAyahID(bookmarks.get(j).getId());
            }
        }

        // ayahList is only changed on the UI thread, so the adapter never sees it change from the
        // worker thread.
        runOnUiThread(() -> {
            ayahList.addAll(loadedAyahs);
            onSurahLoaded();
        });
    }

    /**
     * Ignored while a load is running; choosing the open surah only shows a toast, otherwise the
     * surah switches to row 0, the drawer closes and any playing audio stops.
     */
    private void onSurahItemClick(View view, int position) {
        if (!ayahsReady) {
            return;
        }
        SurahIndexObject selectedSurah = surahIndexList.get(position);
        if (selectedSurah.getSurahNo() == surahNumber) {
            AppUtils.showToast("Surah is already opened");
        } else {
            surahNumber = selectedSurah.getSurahNo();
            ayahIndex = 0;
            updateNavButtons();
            startSurahLoad();
            scrollSurahListToCurrent();
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            }
            releaseMediaPlayer();
            playButton.setImageResource(R.drawable.icon_surah_play);
        }
    }

    /**
     * Clears the rows and hands the empty list to the existing adapter so old rows disappear
     * before the new ones arrive; every call starts a new worker thread, and ayahsReady stays
     * false until onSurahLoaded.
     */
    private void startSurahLoad() {
        progressBar.setVisibility(View.VISIBLE);
        ayahsReady = false;
        lastSelectedAyah = -1;
        ayahList.clear();
        if (ayahAdapter != null) {
            ayahAdapter.setAyahs(ayahList);
        }
        new Thread(() -> loadSurahContent()).start();
    }

    /**
     * Builds, prepares and starts a player for the row's audio file only when no player exists; if
     * one exists the call does nothing, so callers release the old player first.
     */
    private void playAyahAudio(int position) {
        String quranDirectory = AppUtils.getQuranDirectory();
        File audioFile = new File(quranDirectory + File.separator + ayahList.get(position).getAudioName());
        if (audioFile.exists()) {
            if (mediaPlayer == null) {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.icon_surah_pause);
                    // The completion listener makes onCompletion advance to the next row when this
                    // file ends.
                    mediaPlayer.setOnCompletionListener(this);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unprepared player cannot play, so none is kept.
                    releaseMediaPlayer();
                }
            }
        } else {
            // A missing file stops playback rather than keeping the previous row's player.
            AppUtils.showToast("Audio file not found.");
            releaseMediaPlayer();
        }
    }

    /**
     * Stores the surah names and number plus the row index (not the printed ayah number); it reads
     * currentSurah, so it only works after a surah has loaded.
     */
    private void saveLastRead() {
        AppUtils.saveStringSetting(PreferenceKeys.AdsSettings.LAST_SURAH_ARABIC_NAME, currentSurah.getArabicName());
        AppUtils.saveStringSetting(PreferenceKeys.AdsSettings.LAST_SURAH_ENGLISH_NAME, currentSurah.getEnglishName());
        AppUtils.saveStringSetting(PreferenceKeys.AdsSettings.LAST_SURAH_TRANSLITERATION_NAME, currentSurah.getTransliterationName());
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.LAST_SURAH_NUMBER, currentSurah.getSurahNo());
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.LAST_AYAH_INDEX, ayahIndex);
    }

    /**
     * A repeat tap on the selected row is ignored; otherwise the old audio stops, the tapped row
     * is selected, saved and scrolled to, and its audio plays if the surah is downloaded.
     */
    @Override
    public void onAyahClick(View view, int position) {
        if (lastSelectedAyah == position) {
            return;
        }
        releaseMediaPlayer();
        lastSelectedAyah = position;
        ayahIndex = position;
        refreshAyahList();
        if (currentSurah.isDownload()) {
            playAyahAudio(ayahIndex);
        }
    }

    protected boolean isMarshmallowOrLater() {
        // SDK above LOLLIPOP_MR1 (22) means API 23 or later, where storage permission is asked at
        // runtime.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Does nothing until the first surah has loaded and an adapter exists; otherwise it flips the
     * mode and pushes it to the adapter.
     */
    @Override
    protected void onReadModeClicked() {
        if (ayahAdapter != null) {
            String message;
            if (readModeOn) {
                readModeOn = false;
                message = "Surah read mode off";
            } else {
                readModeOn = true;
                message = "Surah read mode on";
            }
            AppUtils.showToast(message);
            ayahAdapter.setReadMode(readModeOn);
        }
    }

    /**
     * Needs ayahAdapter, so it can only run after the first onSurahLoaded; with ayahIndex -1
     * nothing is highlighted and the list scrolls to the top.
     */
    private void refreshAyahList() {
        saveLastRead();
        ayahAdapter.setSelectedPosition(ayahIndex);
        ayahAdapter.notifyDataSetChanged();
        if (ayahIndex == -1) {
            ayahRecyclerView.smoothScrollToPosition(0);
        } else {
            ayahRecyclerView.smoothScrollToPosition(ayahIndex);
        }
    }

    /**
     * A bookmarked value of 1 means bookmarked; removal needs confirmation and sets it to -1,
     * while adding stores the row position as the ayah number and marks the row only when the
     * store returns a positive row id.
     */
    @Override
    public void onBookmarkClick(View view, int position) {
        final SurahDetailObject ayahDetail = ayahList.get(position);
        if (ayahDetail.getBookmarked() == 1) {
            MessageDialogs.showConfirmDialog(this,
                    "Are you sure you want to remove this verse from bookmarks?",
                    "Remove Bookmarks",
                    "Yes",
                    "Cancel",
                    new MessageDialogs.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            AppController.getInstance().getBookmarkStore().deleteBookmark(ayahDetail.getBookmarkAyahID());
                            ayahList.get(position).setBookmarked(-1);
                            ayahAdapter.notifyDataSetChanged();
                            SearchSession.setBookmarksChanged(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            SurahBookmarkObject bookmarkObject = new SurahBookmarkObject();
            bookmarkObject.setAyahNo(position);
            bookmarkObject.setSurahNo(surahNumber);
            bookmarkObject.setSurahNameArabic(currentSurah.getArabicName());
            bookmarkObject.setSurahNameTransliteration(currentSurah.getTransliterationName());
            bookmarkObject.setSurahNameEnglish(currentSurah.getEnglishName());
            // The store returns a long id, cast to int here and saved on the row so the bookmark
            // can be deleted later.
            int rowId = (int) AppController.getInstance().getBookmarkStore().insertBookmark(bookmarkObject);
            if (rowId > 0) {
                AppUtils.showToast("Added to Bookmark");
                SearchSession.setBookmarksChanged(true);
                ayahList.get(position).setBookmarked(1);
                ayahList.get(position).setBookmarkAyahID(rowId);
                ayahAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For example with 8 rows it is true when ayahIndex is 7.
     */
    public boolean isLastAyah() {
        return ayahIndex == ayahList.size() - 1;
    }

    /**
     * Ignored while a surah loads; the first back closes an open drawer, and only a later back
     * stops audio and leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!ayahsReady) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            releaseMediaPlayer();
            super.onBackPressed();
        }
    }

    /**
     * Branches that return keep the current play icon; pause, stop, previous and next fall through
     * to the play icon at the end.
     */
    @Override
    public void onClick(View view) {
        if (view == menuSurahButton) {
            drawerLayout.openDrawer(Gravity.START);
            return;
        } else if (view == menuCloseButton) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            }
            return;
        } else if (view == playButton) {
            // Without downloaded audio, play asks to download, and the download only starts when a
            // network is available.
            if (!currentSurah.isDownload()) {
                MessageDialogs.showConfirmDialog(this,
                        "Do you want to download the audio of Surah " + currentSurah.getTransliterationName(),
                        "Download",
                        "Download",
                        "Cancel",
                        new MessageDialogs.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (NetworkUtils.isNetworkAvailable(SurahReadActivity.this)) {
                                    checkPermissionThenDownload();
                                } else {
                                    AppUtils.showToast("No internet connection found, please make sure you have an active internet connection.");
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                return;
            }
            // No player means playback starts from the first row.
            if (mediaPlayer == null) {
                ayahIndex = 0;
                playAyahAudio(ayahIndex);
                refreshAyahList();
                return;
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.icon_surah_pause);
                return;
            } else {
                mediaPlayer.pause();
            }
        } else if (view == stopButton) {
            // Stop with no player does nothing; otherwise audio stops and the selection goes back
            // to row 0.
            if (mediaPlayer == null) {
                return;
            }
            releaseMediaPlayer();
            ayahIndex = 0;
            refreshAyahList();
        } else if (view == previousSurahButton) {
            if (!ayahsReady) {
                return;
            }
            // The previous button is disabled at surah 1 by updateNavButtons, so this never goes
            // below 1.
            surahNumber--;
            ayahIndex = 0;
            updateNavButtons();
            startSurahLoad();
            scrollSurahListToCurrent();
            releaseMediaPlayer();
        } else if (view == nextSurahButton) {
            if (!ayahsReady) {
                return;
            }
            // The next button is disabled at surah 114, so this never goes above 114.
            surahNumber++;
            ayahIndex = 0;
            updateNavButtons();
            startSurahLoad();
            scrollSurahListToCurrent();
            releaseMediaPlayer();
        } else if (view == goToAyahButton) {
            // Surahs 1 and 9 have no leading bismillah row, so every row is a numbered ayah
            String ayahRange;
            if (surahNumber == 1 || surahNumber == 9) {
                // For example 7 rows give "1 - 7" here, while 11 rows in another surah give "1 -
                // 10" below because row 0 is the bismillah.
                ayahRange = "1 - " + (ayahList.size());
            } else {
                ayahRange = "1 - " + (ayahList.size() - 1);
            }
            GoToDialogFragment goToFragment = new GoToDialogFragment(this, ayahRange, new GoToDialogFragment.GoToCallback() {
                @Override
                public void onGoTo(String ayahNumber) {
                    if (ayahNumber.length() > 0) {
                        int enteredAyah = Integer.parseInt(ayahNumber);
                        // Uses the same rule as the range text, so the error message and the
                        // dialog agree.
                        int maxAyah = (surahNumber == 1 || surahNumber == 9) ? ayahList.size() : ayahList.size() - 1;
                        if (enteredAyah <= 0 || enteredAyah > maxAyah) {
                            String errorMessage = "Please enter ayah number between 1 - " + maxAyah;
                            MessageDialogs.showMessageDialog(SurahReadActivity.this, errorMessage, "Alert!", "Ok", true, null);
                        } else {
                            // Converts the entered number to a row: entering 3 selects row 2 in
                            // surah 9 but row 3 in a surah with a bismillah row.
                            if (surahNumber == 1 || surahNumber == 9) {
                                enteredAyah -= 1;
                            }
                            // Nothing to do when that row is already the current one.
                            if (ayahIndex == enteredAyah) {
                                return;
                            }
                            releaseMediaPlayer();
                            ayahIndex = enteredAyah;
                            // Setting lastSelectedAyah makes a later tap on this row a no-op
                            // instead of restarting its audio.
                            lastSelectedAyah = ayahIndex;
                            saveLastRead();
                            ayahAdapter.setSelectedPosition(ayahIndex);
                            ayahAdapter.notifyDataSetChanged();
                            ayahRecyclerView.scrollToPosition(ayahIndex);
                            if (currentSurah.isDownload()) {
                                playAyahAudio(ayahIndex);
                            }
                        }
                    } else {
                        AppUtils.showToast("Please enter ayah number");
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            goToFragment.show(getSupportFragmentManager(), "GO_TO");
            return;
        } else {
            super.onClick(view);
            return;
        }
        // Reached after pause, stop, previous or next, so the button shows play again.
        playButton.setImageResource(R.drawable.icon_surah_play);
    }

    /**
     * Each finished file releases its player; at the last row the selection returns to row 0 and
     * playback ends, otherwise the next row is selected and played, so a whole surah plays row by
     * row.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        releaseMediaPlayer();
        if (isLastAyah()) {
            ayahIndex = 0;
            refreshAyahList();
            playButton.setImageResource(R.drawable.icon_surah_play);
        } else {
            ayahIndex++;
            playAyahAudio(ayahIndex);
            refreshAyahList();
        }
    }

    /**
     * Leaving the screen stops any playback and resets the selection to row 0; without a player
     * nothing changes.
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            releaseMediaPlayer();
            ayahIndex = 0;
            refreshAyahList();
            playButton.setImageResource(R.drawable.icon_surah_play);
        }
        super.onPause();
    }

    /**
     * Request code 1 is the one checkPermissionThenDownload uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request gives no results and counts as cancelled.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadSurahAudio();
            } else {
                AlertDialog.Builder builder;
                // The Material alert theme is used on API 21 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(this,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(this);
                }
                builder.setTitle("Functionality limited");
                builder.setMessage("Since permission access has not been granted, this app will not be able to download audio");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        }
    }

    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onRestart() {
        // Re-reads the keep-screen-on setting, which may have changed while the screen was hidden,
        // and redraws the rows.
        mainLayout.setKeepScreenOn(AppUtils.isKeepScreenOn());
        ayahAdapter.notifyDataSetChanged();
        super.onRestart();
    }
}
