/*
 * Lists every surah with its audio download state, lets the user filter the list by typing, and
 * opens the chosen surah in AudioSurahActivity. setupContent starts a worker thread that parses
 * the surah index and checks which audio files exist. The results then replace surahList and
 * refill filteredList on the UI thread, and a new adapter is built. Taps and the last-read button
 * both go through openSurah, which waits for an interstitial to close when one is held. The choice
 * is handed over through SearchSession, which also tells this screen on restart whether downloads
 * changed and the list must be reloaded.
 */
package com.dallato.holyquran.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.SurahIndexAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.dallato.holyquran.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AudioIndexActivity extends BaseToolbarActivity implements SurahIndexAdapter.SurahIndexClickListener
{
    /**
     * Full list from the last load; it is replaced on the UI thread each time loadSurahs finishes
     * and is handed whole to the surah screen in openAudioSurah.
     */
    private List<SurahIndexObject> surahList = new ArrayList<>();

    private CardView lastReadContainer;
    private AppCompatTextView lastReadSurahName;
    private AppCompatTextView lastReadVerseNo;
    private AppCompatButton lastReadButton;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private MaterialSearchView searchView;

    private SurahIndexAdapter surahAdapter;

    /**
     * What the adapter shows; it is final and refilled in place, so adapter positions always index
     * this list rather than surahList.
     */
    private final List<SurahIndexObject> filteredList = new ArrayList<>();

    /**
     * Choice parked while an interstitial shows, read back in onInterstitialClosed.
     */
    private int selectedSurahNo = 0;
    private int selectedVerseNo = 0;

    @Override
    protected int getTitleResId()
    {
        return R.string.audio_title;
    }

    @Override
    protected void onSearchClicked()
    {
        searchView.showSearch(true);
    }

    @Override
    public void onItemClick(View itemView, int position)
    {
        // The position indexes the filtered list, so with the query "ya" position 0 is the first
        // match, not surah 1; -1 tells the surah screen not to resume a verse.
        openSurah(filteredList.get(position).getSurahNo(), -1);
    }

    private void openSurah(int surahNo, int verseNo)
    {
        // With an ad held, opening waits for onInterstitialClosed; otherwise the surah opens at
        // once.
        if (interstitialAd != null)
        {
            selectedSurahNo = surahNo;
            selectedVerseNo = verseNo;

            interstitialAd.show(AudioIndexActivity.this);
        }
        else
        {
            openAudioSurah(surahNo, verseNo);
        }
    }

    public void onBackPressed()
    {
        if (searchView.isSearchOpen())
        {
            searchView.closeSearch();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == lastReadButton)
        {
            // The saved surah number defaults to 1 and is looked up in the loaded list; before the
            // first load finishes the list is empty, readSurah stays null and the tap does
            // nothing.
            int surahNo = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.lastSurahNo,
                    1);

            SurahIndexObject readSurah = null;
            for (int i = 0; i < surahList.size(); i++)
            {
                SurahIndexObject surahObject = surahList.get(i);

                if (surahObject.getSurahNo() == surahNo)
                {
                    readSurah = surahObject;

                    break;
                }
            }

            // The saved value is a verse index written by the surah screen; -1 when nothing is
            // saved means no resume.
            int verseNo = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.lastVerseNo,
                    -1);
            if (readSurah != null)
            {
                openSurah(readSurah.getSurahNo(), verseNo);
            }
        }
        else
        {
            super.onClick(view);
        }
    }

    @Override
    public void onInterstitialClosed()
    {
        openAudioSurah(selectedSurahNo, selectedVerseNo);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        updateLastRead();

        // The surah screen sets this flag after a successful unzip; it is cleared before reloading
        // so the next restart does not reload again.
        if (SearchSession.isDownloadsChanged())
        {
            SearchSession.setDownloadsChanged(false);
            startLoading();
        }
    }

    @Override
    protected void setupListeners()
    {
        super.setupListeners();

        lastReadButton.setOnClickListener(this);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                // Nothing to filter until the first load has built the adapter.
                if (surahAdapter == null)
                {
                    return false;
                }

                synchronized (this)
                {
                    filteredList.clear();

                    Collection<SurahIndexObject> source = surahList;
                    // An empty query restores the whole list; otherwise items whose lower-cased
                    // text contains the lower-cased query are kept, so "BAQ" matches an item whose
                    // text contains "baq".
                    if (query.length() > 0)
                    {
                        source = filterItems(surahList, filter, query.toLowerCase());
                    }

                    filteredList.addAll(source);
                    surahAdapter.setIndexes(filteredList);

                    return false;
                }
            }
        });
    }

    @Override
    protected void findViews()
    {
        super.findViews();

        lastReadContainer = findViewById(R.id.cvLastReadSurahContainer);
        lastReadSurahName = findViewById(R.id.tvLastReadSurahName);
        lastReadVerseNo = findViewById(R.id.tvLastReadVerseNo);
        lastReadButton = findViewById(R.id.btnLastRead);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);

        searchView = findViewById(R.id.materialSearchView);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_audio_index;
    }

    @Override
    protected void setupContent()
    {
        shouldLoadInterstitial = true;

        super.setupContent();

        GridLayoutManager layoutManager = new GridLayoutManager(AudioIndexActivity.this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        int spacing = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, spacing, true));

        startLoading();
    }

    private void startLoading()
    {
        progressBar.setVisibility(View.VISIBLE);

        new Thread(this::loadSurahs).start();
    }

    private void loadSurahs()
    {
        // Runs on the worker thread; the lists the screen reads change only on the UI thread.
        List<SurahIndexObject> loadedList = SuraXmlParser.loadSurahIndex(this);

        for (SurahIndexObject surahObject : loadedList)
        {
            // Each surah gets its audio file names and a download flag from checking those files,
            // so the flag reflects the files on disk at load time.
            surahObject.setAudioFiles(AppUtils.buildAudioFileNames(surahObject));
            surahObject.setDownload(AppUtils.checkFilesExist(surahObject.getAudioFiles()));
        }

        runOnUiThread(() ->
        {
            surahList.clear();
            surahList = loadedList;

            filteredList.clear();
            filteredList.addAll(surahList);

            showList();
        });
    }

    private void showList()
    {
        // A new adapter is built on every load; until the first one exists, query changes are
        // ignored.
        progressBar.setVisibility(View.GONE);

        surahAdapter = new SurahIndexAdapter(filteredList, AudioIndexActivity.this);
        recyclerView.setAdapter(surahAdapter);

        updateLastRead();
    }

    private void updateLastRead()
    {
        if (AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.lastReadKey,
                PreferenceKeys.Defaults.defaultLastRead()))
        {
            String readSurahName = AppUtils.getStringSetting(PreferenceKeys.AdsSettings.lastSurahName,
                    "");
            // The card shows only when the setting is on and a surah name has been saved; an empty
            // saved name hides it.
            if (readSurahName.length() > 0)
            {
                lastReadContainer.setVisibility(View.VISIBLE);

                int readSurahNo = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.lastSurahNo,
                        1);
                lastReadSurahName.setText(readSurahNo + ". " + readSurahName);

                int verseNo = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.lastVerseNo,
                        0);

                // The saved value is a verse index: for surahs 1 and 9 it is shown plus one, so
                // index 4 reads "Last Verse : 5"; for other surahs it is shown as is, matching the
                // surah screen's "Playing verse" text.
                if (readSurahNo == 1 || readSurahNo == 9)
                {
                    lastReadVerseNo.setText("Last Verse : " + (verseNo + 1));
                }
                else
                {
                    lastReadVerseNo.setText("Last Verse : " + verseNo);
                }
            }
            else
            {
                lastReadContainer.setVisibility(View.GONE);
            }
        }
        else
        {
            lastReadContainer.setVisibility(View.GONE);
        }
    }

    interface ItemFilter<T>
    {
        boolean matches(T item, String constraint);
    }

    /**
     * Matches case-insensitively against the item's toString(); the constraint must already be
     * lower-cased, as onQueryTextChange passes it.
     */
    ItemFilter<SurahIndexObject> filter = (item, constraint) ->
            item.toString().toLowerCase().contains(constraint);

    /**
     * Returns a new list of the matching items in input order; the input is left unchanged and an
     * empty input gives an empty result.
     */
    public static <T> Collection<T> filterItems(Collection<T> items, ItemFilter<T> itemFilter, String constraint)
    {
        Collection<T> result = new ArrayList<>();
        for (T item : items)
        {
            if (itemFilter.matches(item, constraint))
                result.add(item);
        }
        return result;
    }

    private void openAudioSurah(int surahNo, int verseNo)
    {
        // AudioSurahActivity reads these three values in its setupContent, so they must be set
        // before the activity starts.
        SearchSession.setSurahs(surahList);
        SearchSession.setCurrentSurahNo(surahNo);
        SearchSession.setSelectedIndex(verseNo);

        Intent intent = new Intent(this, AudioSurahActivity.class);
        startActivity(intent);
    }
}
