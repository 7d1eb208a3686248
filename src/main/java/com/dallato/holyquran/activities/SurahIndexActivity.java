/*
 * Shows the surah list with a search filter, a last-read card and a side drawer with four
 * collapsible sections: juz starts, saved bookmarks, sajdah verses and stop-sign descriptions. The
 * base-class hooks find the views and attach listeners, then setupContent reads the fixed resource
 * arrays, configures the five recyclers and starts loadDataInBackground. A background thread
 * parses the surah index and marks which surahs have their audio files, and the UI thread then
 * fills every list, builds the adapters and updates the last-read card. Each item click that opens
 * the reader goes through openSurah, which may first show an interstitial ad, and then openReader,
 * which publishes the selection to SearchSession. onRestart applies changes made elsewhere by
 * checking and clearing the bookmark and download flags in SearchSession.
 */
package com.dallato.holyquran.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.SurahBookmarkAdapter;
import com.dallato.holyquran.adapter.SurahIndexAdapter2;
import com.dallato.holyquran.adapter.SurahJuzAdapter;
import com.dallato.holyquran.adapter.SurahSajdahAdapter;
import com.dallato.holyquran.adapter.SurahStopSignAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.constants.PreferenceKeys.AdsSettings;
import com.dallato.holyquran.constants.PreferenceKeys.Defaults;
import com.dallato.holyquran.dialog.MessageDialogs;
import com.dallato.holyquran.entity.SurahBookmarkObject;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.entity.SurahJuzObject;
import com.dallato.holyquran.entity.SurahSajdahObject;
import com.dallato.holyquran.entity.SurahStopSignObject;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.sort.SurahBookmarkComparator;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.dallato.holyquran.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The activity is the click listener for every adapter it creates, so the position each callback
 * receives indexes into the list that was handed to that adapter.
 */
public class SurahIndexActivity extends BaseToolbarActivity implements SurahIndexAdapter2.OnSurahIndexClickListener, SurahJuzAdapter.OnSurahJuzClickListener,
        SurahSajdahAdapter.SurahSajdahClickListener, SurahStopSignAdapter.SurahStopSignClickListener, SurahBookmarkAdapter.SurahBookmarkClickListener {

    private CardView lastReadCard;
    private AppCompatTextView lastReadSurahName, lastReadVerseNo;
    private AppCompatButton lastReadButton;
    private RecyclerView surahRecycler;
    private ProgressBar progressBar;
    private MaterialSearchView searchView;
    private DrawerLayout drawerLayout;

    /**
     * Section icons are swapped between their normal and pressed drawables by onClick and
     * resetMenuSelection.
     */
    private AppCompatImageView juzIcon, bookmarksMenuIcon, sajdahsIcon, stopSignIcon;
    private AppCompatImageView juzDropDown, bookmarksDropDown, sajdahsDropDown, stopSignDropDown;

    /**
     * Header rows of the drawer sections; a click on one toggles that section in onClick.
     */
    private LinearLayoutCompat juzMainLayout, bookmarksMainLayout, sajdahsMainLayout, stopSignMainLayout;
    private RecyclerView juzRecycler;

    /**
     * Wraps both the bookmark recycler and the empty-state view, so this layout, not the recycler,
     * is what gets expanded and collapsed, and the empty message can still show when there are no
     * bookmarks.
     */
    private LinearLayoutCompat bookmarksLayout;
    private LinearLayoutCompat noBookmarksLayout;
    private RecyclerView bookmarksRecycler;
    private SurahBookmarkAdapter bookmarksAdapter;

    private RecyclerView sajdahsRecycler;
    private RecyclerView stopSignRecycler;

    private SurahIndexAdapter2 surahAdapter;

    /**
     * Parallel resource arrays read in setupContent. prepareListData walks each group by one
     * shared index, so the arrays in a group must have equal lengths, and juzChapterNos must also
     * match PreferenceKeys.juzIndexes.
     */
    private String[] juzChapterNos;
    private String[] juzEngChapters;
    private String[] juzUrduChapters;
    private String[] sajdahSurahNamesEng;
    private int[] sajdahSurahNos;
    private int[] sajdahAyahNos;
    private String[] stopSignEngDetails;
    private String[] urduStopSignDetails;

    /**
     * The full parsed list. Each load replaces it as a whole rather than filling it in place, and
     * openReader hands it to SearchSession.
     */
    private List<SurahIndexObject> allSurahs = new ArrayList<>();
    /**
     * The same list instance is handed to the surah adapter, and onSurahClick indexes into it. It
     * must therefore stay in the order the adapter shows.
     */
    private final List<SurahIndexObject> displayedSurahs = new ArrayList<>();
    private final List<SurahJuzObject> juzList = new ArrayList<>();
    private final List<SurahSajdahObject> sajdahList = new ArrayList<>();
    private final List<SurahStopSignObject> stopSignList = new ArrayList<>();
    /**
     * Reassigned to the store's result on each load and on a bookmark change; the bookmark adapter
     * is given this list.
     */
    private List<SurahBookmarkObject> bookmarkList = new ArrayList<>();

    /**
     * Target saved while an interstitial ad is showing and read back by onInterstitialClosed.
     */
    private int pendingSurahNo = 0, pendingAyahNo = 0;

    // Surah search filter
    SearchFilter<SurahIndexObject> surahFilter = (obj, query) ->
            obj.toString().toLowerCase().contains(query);

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_surah_index;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name_title;
    }

    @Override
    protected void findViews() {
        super.findViews();

        lastReadCard = findViewById(R.id.cvLastReadSurahContainer);
        lastReadSurahName = findViewById(R.id.tvLastReadSurahName);
        lastReadVerseNo = findViewById(R.id.tvLastReadVerseNo);
        lastReadButton = findViewById(R.id.btnLastRead);

        surahRecycler = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        searchView = findViewById(R.id.materialSearchView);

        drawerLayout = findViewById(R.id.drawerLayout);

        juzMainLayout = findViewById(R.id.llMainJuz);
        juzIcon = findViewById(R.id.ivJuz);
        juzDropDown = findViewById(R.id.ivJuzDropDown);
        // Every drawer section reuses the id recyclerView, so each section's recycler is looked up
        // inside its own section layout.
        LinearLayoutCompat juzLayout = findViewById(R.id.llJuz);
        juzRecycler = juzLayout.findViewById(R.id.recyclerView);

        bookmarksMainLayout = findViewById(R.id.llMainBookmarks);
        bookmarksMenuIcon = findViewById(R.id.ivBookmarks);
        bookmarksDropDown = findViewById(R.id.ivBookmarksDropDown);
        bookmarksLayout = findViewById(R.id.llBookmarks);
        // The empty-state view and the recycler are both looked up inside bookmarksLayout for the
        // same reason.
        noBookmarksLayout = bookmarksLayout.findViewById(R.id.llNoBookMark);
        bookmarksRecycler = bookmarksLayout.findViewById(R.id.recyclerView);

        sajdahsMainLayout = findViewById(R.id.llMainSajdahs);
        sajdahsIcon = findViewById(R.id.ivSajdahs);
        sajdahsDropDown = findViewById(R.id.ivSajdahsDropDown);
        LinearLayoutCompat sajdahLayout = findViewById(R.id.llSajdahs);
        sajdahsRecycler = sajdahLayout.findViewById(R.id.recyclerView);

        stopSignMainLayout = findViewById(R.id.llMainStopSign);
        stopSignIcon = findViewById(R.id.ivStopSign);
        stopSignDropDown = findViewById(R.id.ivStopSignDropDown);
        LinearLayoutCompat stopSignLayout = findViewById(R.id.llStopSign);
        stopSignRecycler = stopSignLayout.findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // The activity handles these clicks itself; onClick tells them apart by view identity and
        // passes all other views to the base class.
        lastReadButton.setOnClickListener(this);

        juzMainLayout.setOnClickListener(this);
        bookmarksMainLayout.setOnClickListener(this);
        sajdahsMainLayout.setOnClickListener(this);
        stopSignMainLayout.setOnClickListener(this);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Nothing to filter until the first load has built the adapter.
                if (surahAdapter == null)
                    return false;
                synchronized (this) {
                    // The shown list is rebuilt in place so the adapter and onSurahClick keep
                    // sharing one instance. An empty query restores every surah; a query such as
                    // "Ya" is lowercased to "ya" and keeps each surah whose lowercased toString
                    // contains "ya".
                    displayedSurahs.clear();
                    displayedSurahs.addAll(newText.length() > 0
                            ? filterItems(allSurahs, surahFilter, newText.toLowerCase())
                            : allSurahs);
                    surahAdapter.setItems(displayedSurahs);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The toolbar icon shows a close image while the drawer is open and the menu image
                // once it closes.
                if (surahIndexIcon != null) surahIndexIcon.setImageResource(R.drawable.toolbar_action_close);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (surahIndexIcon != null) surahIndexIcon.setImageResource(R.drawable.toolbar_right_menu);
                // Closing the drawer also collapses whichever section was open, so the drawer
                // reopens with every section folded.
                resetMenuSelection();
            }
        });
    }

    @Override
    protected void setupContent() {
        // shouldLoadInterstitial belongs to the base class; it is set before super.setupContent so
        // that call already sees it.
        shouldLoadInterstitial = true;
        super.setupContent();

        juzChapterNos = getResources().getStringArray(R.array.juz_chapters_no);
        juzEngChapters = getResources().getStringArray(R.array.juz_eng_chapters);
        juzUrduChapters = getResources().getStringArray(R.array.juz_urdu_chapters);
        sajdahSurahNamesEng = getResources().getStringArray(R.array.sajdahs_surah_names_eng);
        sajdahSurahNos = getResources().getIntArray(R.array.sajdahs_surah_no);
        sajdahAyahNos = getResources().getIntArray(R.array.sajdahs_ayah_no);
        stopSignEngDetails = getResources().getStringArray(R.array.stop_sign_eng_detail);
        urduStopSignDetails = getResources().getStringArray(R.array.stop_sign_urdu_detail);

        // A one-column grid; the spacing decoration is built with the same span count of 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        surahRecycler.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        surahRecycler.addItemDecoration(new GridSpacingItemDecoration(1, spacing, true));
        // Each recycler has nested scrolling turned off, so it does not dispatch nested scroll
        // events to a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(surahRecycler, false);

        juzRecycler.setLayoutManager(new LinearLayoutManager(this));
        juzRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        ViewCompat.setNestedScrollingEnabled(juzRecycler, false);

        bookmarksRecycler.setLayoutManager(new LinearLayoutManager(this));
        bookmarksRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        ViewCompat.setNestedScrollingEnabled(bookmarksRecycler, false);

        sajdahsRecycler.setLayoutManager(new LinearLayoutManager(this));
        sajdahsRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        ViewCompat.setNestedScrollingEnabled(sajdahsRecycler, false);

        stopSignRecycler.setLayoutManager(new LinearLayoutManager(this));
        stopSignRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        ViewCompat.setNestedScrollingEnabled(stopSignRecycler, false);

        // The load starts last, after every recycler has its layout manager, so setupAdapters only
        // has to attach adapters.
        loadDataInBackground();
    }

    private void loadDataInBackground() {
        // Reloads started from onRestart show the progress bar again as well.
        progressBar.setVisibility(View.VISIBLE);
        // Parsing and the audio file checks run off the main thread. The progress bar stays
        // visible until setupAdapters hides it.
        new Thread(this::loadSurahData).start();
    }

    /**
     * Runs on the background thread and touches no views or shown lists. The UI thread fills
     * every list before setupAdapters, so the adapters are built from complete data.
     */
    private void loadSurahData() {
        // Each surah gets its list of audio file names and a download flag taken from whether
        // checkFilesExist reports those files present.
        List<SurahIndexObject> loadedSurahs = SuraXmlParser.loadSurahIndex(this);
        for (SurahIndexObject s : loadedSurahs) {
            s.setAudioFiles(AppUtils.buildAudioFileNames(s));
            s.setDownload(AppUtils.checkFilesExist(s.getAudioFiles()));
        }

        // All list and adapter changes are posted to the UI thread, so they cannot interleave with
        // the search listener or click callbacks, which also run there.
        runOnUiThread(() -> {
            allSurahs.clear();
            allSurahs = loadedSurahs;
            // Refilled in place because the field is final and shared with the adapter. A reload
            // therefore shows every surah again, whatever search text was active.
            displayedSurahs.clear();
            displayedSurahs.addAll(allSurahs);

            prepareListData();
            // Each load creates fresh adapters for all five recyclers.
            setupAdapters();
        });
    }

    private void prepareListData() {
        juzList.clear();
        for (int i = 0; i < juzChapterNos.length; i++) {
            SurahJuzObject o = new SurahJuzObject();
            o.setChapterNo(juzChapterNos[i]);
            o.setChapterEng(juzEngChapters[i]);
            o.setChapterAr(juzUrduChapters[i]);
            // Each juzIndexes entry is a pair of surah number and ayah index that onJuzClick
            // passes to openSurah.
            o.setJuzzIndex(PreferenceKeys.juzIndexes[i]);
            juzList.add(o);
        }

        bookmarkList.clear();
        // Bookmarks are read fresh from the store each load, and the returned list becomes the
        // field itself.
        bookmarkList = AppController.getInstance().getBookmarkStore().getAllBookmarks();

        // Sorted by SurahBookmarkComparator; an empty list skips the sort.
        if (bookmarkList.size() > 0) {
            Collections.sort(bookmarkList, new SurahBookmarkComparator());
        }

        sajdahList.clear();
        for (int i = 0; i < sajdahSurahNamesEng.length; i++) {
            SurahSajdahObject o = new SurahSajdahObject();
            o.setSurahNameEng(sajdahSurahNamesEng[i]);
            // Surah and ayah numbers come from integer resource arrays and reach openSurah
            // unchanged in onSajdahClick.
            o.setSurahNo(sajdahSurahNos[i]);
            o.setAyahNo(sajdahAyahNos[i]);
            sajdahList.add(o);
        }

        stopSignList.clear();
        for (int i = 0; i < stopSignEngDetails.length; i++) {
            SurahStopSignObject o = new SurahStopSignObject();
            o.setSignEng(stopSignEngDetails[i]);
            o.setSignAr(urduStopSignDetails[i]);
            stopSignList.add(o);
        }
    }

    private void setupAdapters() {
        // Hiding the progress bar here marks the end of each load.
        progressBar.setVisibility(View.GONE);

        surahAdapter = new SurahIndexAdapter2(displayedSurahs, this);
        surahRecycler.setAdapter(surahAdapter);

        SurahJuzAdapter juzAdapter = new SurahJuzAdapter(juzList, this);
        juzRecycler.setAdapter(juzAdapter);

        // The empty-state view shows only when the store returned no bookmarks.
        noBookmarksLayout.setVisibility(bookmarkList.size() > 0 ? View.GONE : View.VISIBLE);
        bookmarksAdapter = new SurahBookmarkAdapter(bookmarkList, this);
        bookmarksRecycler.setAdapter(bookmarksAdapter);

        SurahSajdahAdapter sajdahAdapter = new SurahSajdahAdapter(sajdahList, this);
        sajdahsRecycler.setAdapter(sajdahAdapter);

        SurahStopSignAdapter stopSignAdapter = new SurahStopSignAdapter(stopSignList, this);
        stopSignRecycler.setAdapter(stopSignAdapter);

        // Every section starts hidden after a load.
        juzRecycler.setVisibility(View.GONE);
        bookmarksLayout.setVisibility(View.GONE);
        sajdahsRecycler.setVisibility(View.GONE);
        stopSignRecycler.setVisibility(View.GONE);

        updateLastReadCard();
    }

    private void updateLastReadCard() {
        // With the last-read setting turned off, the card is hidden whatever position is stored.
        if (!AppUtils.getBooleanSetting(AdsSettings.lastReadKey, Defaults.defaultLastRead())) {
            lastReadCard.setVisibility(View.GONE);
            return;
        }

        // An empty stored name means nothing has been read yet, and the card is hidden.
        String lastReadSurahNameStr = AppUtils.getStringSetting(AdsSettings.LAST_SURAH_TRANSLITERATION_NAME, "");

        if (lastReadSurahNameStr.length() > 0) {
            lastReadCard.setVisibility(View.VISIBLE);
            // The surah number defaults to 1 and prefixes the name, so surah 36 shows as "36. "
            // followed by the stored name.
            int lastReadSurahNoValue = AppUtils.getIntSetting(AdsSettings.LAST_SURAH_NUMBER, 1);
            lastReadSurahName.setText(lastReadSurahNoValue + ". " + lastReadSurahNameStr);

            int lastReadVerseNoValue = AppUtils.getIntSetting(AdsSettings.LAST_AYAH_INDEX, 0);
            // Surahs 1 and 9 display the stored verse number shifted by one
            if (lastReadVerseNoValue == 0) {
                // A stored index of 0 shows "Verse 1" for surah 1 or 9, and for any other surah
                // hides the verse line.
                if (lastReadSurahNoValue == 1 || lastReadSurahNoValue == 9) {
                    lastReadVerseNo.setVisibility(View.VISIBLE);
                    lastReadVerseNo.setText("Verse " + (lastReadVerseNoValue + 1));
                } else {
                    lastReadVerseNo.setVisibility(View.GONE);
                }
            } else {
                lastReadVerseNo.setVisibility(View.VISIBLE);

                String lastReadVerseText;
                // A stored index of 4 shows "Verse 5" in surah 9 but "Verse 4" in surah 2.
                if (lastReadSurahNoValue == 1 || lastReadSurahNoValue == 9) {
                    lastReadVerseText = "Verse " + (lastReadVerseNoValue + 1);
                } else {
                    lastReadVerseText = "Verse " + lastReadVerseNoValue;
                }

                lastReadVerseNo.setText(lastReadVerseText);
            }
        } else {
            lastReadCard.setVisibility(View.GONE);
        }
    }

    private void openReader(int surahNo, int ayahNo) {
        // Session state is set before the reader starts so it is in place when that activity
        // reads it.
        SearchSession.setCurrentSurahNo(surahNo);
        // The reader receives the full list, not the filtered one, and the ayah number becomes the
        // selected index.
        SearchSession.setSurahs(allSurahs);
        SearchSession.setSelectedIndex(ayahNo);
        // Marks this navigation as not coming from a search.
        SearchSession.setSearchActive(false);
        startActivity(new Intent(SurahIndexActivity.this, SurahReadActivity.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The card is refreshed on every return, since it reads the last-read settings from
        // storage each time.
        updateLastReadCard();

        // Bookmarks are reloaded only when the bookmarks-changed flag is set. The flag is cleared
        // first so the reload happens once per set.
        if (SearchSession.isBookmarksChanged()) {
            SearchSession.setBookmarksChanged(false);

            bookmarkList.clear();
            bookmarkList = AppController.getInstance().getBookmarkStore().getAllBookmarks();
            if (bookmarksAdapter != null && bookmarkList.size() > 0) {
                Collections.sort(bookmarkList, new SurahBookmarkComparator());
                noBookmarksLayout.setVisibility(View.GONE);
            } else {
                noBookmarksLayout.setVisibility(View.VISIBLE);
            }
            // Before the first load has built the adapters, that load shows the bookmarks.
            if (bookmarksAdapter != null)
                bookmarksAdapter.setBookmarks(bookmarkList);
        }

        // A downloads-changed flag triggers a full reload, including the surah list and download
        // flags.
        if (SearchSession.isDownloadsChanged()) {
            SearchSession.setDownloadsChanged(false);
            // A reload parses the index again, rechecks the audio files and recreates every
            // adapter, with the progress bar shown until it ends.
            loadDataInBackground();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == lastReadButton) {
            // Opens at the raw stored ayah index, not the shifted number the card displays.
            openSurah(AppUtils.getIntSetting(AdsSettings.LAST_SURAH_NUMBER, 1),
                    AppUtils.getIntSetting(AdsSettings.LAST_AYAH_INDEX, 0));
        } else if (v == juzMainLayout) {
            // Clicking an open section collapses everything; clicking a closed one collapses the
            // others first and then expands it, so at most one section is open.
            if (juzRecycler.getVisibility() == View.VISIBLE) {
                resetMenuSelection();
            } else {
                resetMenuSelection();
                juzMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray));
                juzIcon.setImageResource(R.drawable.right_menu_quran_pressed);
                juzDropDown.setImageResource(R.drawable.icon_drop_up);
                AppUtils.expand(juzRecycler);
            }
        } else if (v == bookmarksMainLayout) {
            // The bookmarks toggle checks the wrapping layout, the same view that expand and
            // collapse act on.
            if (bookmarksLayout.getVisibility() == View.VISIBLE) {
                resetMenuSelection();
            } else {
                resetMenuSelection();
                bookmarksMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray));
                bookmarksMenuIcon.setImageResource(R.drawable.right_menu_bookmarks_pressed);
                bookmarksDropDown.setImageResource(R.drawable.icon_drop_up);
                AppUtils.expand(bookmarksLayout);
            }
        } else if (v == sajdahsMainLayout) {
            if (sajdahsRecycler.getVisibility() == View.VISIBLE) {
                resetMenuSelection();
            } else {
                resetMenuSelection();
                sajdahsMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray));
                sajdahsIcon.setImageResource(R.drawable.right_menu_sajdahs_pressed);
                sajdahsDropDown.setImageResource(R.drawable.icon_drop_up);
                AppUtils.expand(sajdahsRecycler);
            }
        } else if (v == stopSignMainLayout) {
            if (stopSignRecycler.getVisibility() == View.VISIBLE) {
                resetMenuSelection();
            } else {
                resetMenuSelection();
                stopSignMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray));
                stopSignIcon.setImageResource(R.drawable.right_menu_stop_signs_pressed);
                stopSignDropDown.setImageResource(R.drawable.icon_drop_up);
                AppUtils.expand(stopSignRecycler);
            }
        } else {
            // Views not handled here, such as the base toolbar's buttons, go to the base class.
            super.onClick(v);
        }
    }

    /**
     * Collapses all four sections and restores their default background, icon and drop-down arrow;
     * used by the section toggles and when the drawer closes.
     */
    private void resetMenuSelection() {
        AppUtils.collapse(juzRecycler);
        AppUtils.collapse(bookmarksLayout);
        AppUtils.collapse(sajdahsRecycler);
        AppUtils.collapse(stopSignRecycler);

        juzMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        juzIcon.setImageResource(R.drawable.right_menu_quran_simple);
        juzDropDown.setImageResource(R.drawable.icon_drop_down);

        bookmarksMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        bookmarksMenuIcon.setImageResource(R.drawable.right_menu_bookmarks);
        bookmarksDropDown.setImageResource(R.drawable.icon_drop_down);

        sajdahsMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        sajdahsIcon.setImageResource(R.drawable.right_menu_sajdahs);
        sajdahsDropDown.setImageResource(R.drawable.icon_drop_down);

        stopSignMainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        stopSignIcon.setImageResource(R.drawable.right_menu_stop_signs);
        stopSignDropDown.setImageResource(R.drawable.icon_drop_down);
    }

    private void openSurah(int surahNo, int ayahNo) {
        // interstitialAd comes from the base class. When one is present, a tap on surah 3, ayah 10
        // saves (3, 10), shows the ad, and the reader opens with those values once the ad closes;
        // otherwise the reader opens at once.
        if (interstitialAd != null) {
            pendingSurahNo = surahNo;
            pendingAyahNo = ayahNo;
            interstitialAd.show(this);
        } else {
            openReader(surahNo, ayahNo);
        }
    }

    @Override
    public void onInterstitialClosed() {
        // Uses the target saved by openSurah just before the ad was shown.
        openReader(pendingSurahNo, pendingAyahNo);
    }

    @Override
    protected void onSurahIndexClicked() {
        // The drawer sits at the end edge, and the toolbar's surah index button toggles it.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    @Override
    protected void onSearchClicked() {
        // An open drawer is closed before the search bar appears.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        }
        searchView.showSearch(true);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes bookmarkList, the list this adapter was last given.
        SurahBookmarkObject obj = bookmarkList.get(position);
        openSurah(obj.getSurahNo(), obj.getAyahNo());
    }

    @Override
    public void onDeleteClick(View v, final int position) {
        // The bookmark is captured before the dialog opens, so the later removal goes by object
        // rather than by index.
        final SurahBookmarkObject obj = bookmarkList.get(position);

        MessageDialogs.showConfirmDialog(this, "Are you sure you want to remove this Verse from bookmarks?",
                "Remove Bookmarks", "Yes", "Cancel", new MessageDialogs.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Removed from the store first, then from the shown list, and the adapter
                        // is told the row at the position captured when the dialog opened has
                        // gone.
                        AppController.getInstance().getBookmarkStore().deleteBookmark(obj.getId());
                        bookmarkList.remove(obj);
                        bookmarksAdapter.notifyItemRemoved(position);

                        // Removing the last bookmark brings the empty-state view back.
                        if (bookmarkList.size() == 0) {
                            noBookmarksLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Stop-sign rows only show text; a click does nothing.
     */
    @Override
    public void onStopSignClick(View v, int position) {
    }

    @Override
    public void onSajdahClick(View v, int position) {
        SurahSajdahObject obj = sajdahList.get(position);
        openSurah(obj.getSurahNo(), obj.getAyahNo());
    }

    @Override
    public void onJuzClick(View v, int position) {
        // Element 0 is the surah number and element 1 the ayah index, taken from
        // PreferenceKeys.juzIndexes in prepareListData.
        int[] juzzIndex = juzList.get(position).getJuzzIndex();
        openSurah(juzzIndex[0], juzzIndex[1]);
    }

    @Override
    public void onSurahClick(View v, int position) {
        // Reads from displayedSurahs so a filtered position maps to the right surah: with three
        // matches shown, position 1 opens the second match, always at ayah 0.
        openSurah(displayedSurahs.get(position).getSurahNo(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes the search bar first, then the drawer, and only then leaves the activity.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    // Generic search filter
    public static <T> Collection<T> filterItems(Collection<T> items, SearchFilter<T> searchFilter, String query) {
        // Returns a new list that keeps the input order and leaves the input untouched; an empty
        // input gives an empty result.
        Collection<T> filtered = new ArrayList<>();
        for (T item : items) {
            if (searchFilter.matches(item, query)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * The query is passed as given, so surahFilter relies on onQueryTextChange having lowercased
     * it already.
     */
    interface SearchFilter<T> {
        boolean matches(T item, String query);
    }
}
