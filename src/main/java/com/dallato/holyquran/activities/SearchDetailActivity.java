/*
 * Shows the verses found either for a typed word or for a chosen topic, and opens the reader at a
 * tapped verse. The mode comes from SearchSession: setupContent reads it, and onSaveInstanceState
 * and onCreate carry it across recreation. setupContent then calls startLoading, which starts a
 * thread. On that thread loadResults queries the search store, sorts the results and parses the
 * surah index, then posts showResults to the UI thread. onItemClick hands the surah list and the
 * tapped result's surah and verse to SearchSession before starting SurahReadActivity.
 */
package com.dallato.holyquran.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.TopicSearchDetailAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.entity.SearchDetailObject;
import com.dallato.holyquran.entity.SearchTopicObject;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.sort.SearchDetailComparator;
import com.dallato.holyquran.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchDetailActivity extends BaseToolbarActivity implements TopicSearchDetailAdapter.TopicSearchDetailClickListener {

    private RecyclerView resultsList;
    private ProgressBar loadingBar;
    private LinearLayoutCompat noResultsLayout;
    private AppCompatTextView currentWordText, resultCountText;
    private CardView resultsCard;

    /**
     * Replaced by loadResults on the worker thread and read on the UI thread only after
     * showResults is posted; its positions match the adapter's rows, so onItemClick indexes it
     * directly.
     */
    private List<SearchDetailObject> searchDetails = new ArrayList<>();
    /**
     * Stays empty unless the search returns at least one result, which is also the only case in
     * which a row exists to be tapped and this list handed to SearchSession.
     */
    private List<SurahIndexObject> surahIndexes = new ArrayList<>();
    private SearchTopicObject topic;

    /**
     * Holds the query in word mode and is shown on the empty-results screen; in topic mode it
     * stays empty.
     */
    private String currentWord = "";
    // true when searching for a typed word, false when browsing a topic
    private boolean isWordSearch = false;
    /**
     * Bundle key under which onSaveInstanceState keeps isWordSearch for onCreate to read back.
     */
    private static final String WORD_SEARCH_KEY = "isWordSearch";

    @Override
    protected int getTitleResId() {
        return R.string.search_title;
    }

    @Override
    public void onItemClick(View view, int position) {
        SearchDetailObject searchDetail =  searchDetails.get(position);
        SearchSession.setSurahs(surahIndexes);
        SearchSession.setCurrentSurahNo(searchDetail.getSurahNo());
        // The verse number is stored as the selected index, alongside the surah number set just
        // above.
        SearchSession.setSelectedIndex(searchDetail.getVerseNo());
        // setupContent reads this flag to choose word mode, so it is true after any result is
        // opened. A recreated screen takes its own mode back from its saved state in onCreate.
        SearchSession.setSearchActive(true);
        startActivity(new Intent(SearchDetailActivity.this, SurahReadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, so the session already holds this screen's mode ahead of
        // anything the base class runs while creating the screen.
        if (savedInstanceState != null) {
            SearchSession.setSearchActive(savedInstanceState.getBoolean(WORD_SEARCH_KEY));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(WORD_SEARCH_KEY, isWordSearch);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
        resultsList = findViewById(R.id.recyclerView);
        loadingBar = findViewById(R.id.progressBar);

        noResultsLayout = findViewById(R.id.llNoSearchFound);
        currentWordText = findViewById(R.id.tvCurrentWord);

        resultsCard = findViewById(R.id.cvSearchesFound);
        resultCountText = findViewById(R.id.tvNoOfSearchFound);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_topic_detail;
    }

    @Override
    protected void setupContent() {
        super.setupContent();

        String title;
        // Copied into a field so that loadResults and onSaveInstanceState keep this screen's mode
        // even after onItemClick or another screen changes the session flag.
        isWordSearch = SearchSession.isSearchActive();

        if (isWordSearch) {
            title = SearchSession.getSearchQuery();
            currentWord = title;
        } else {
            topic = SearchSession.getSearchTopic();
            // Topic mode needs a topic already stored in SearchSession; loadResults later reads
            // its ID from this field.
            title = topic.getTopicName();
        }

        setToolbarTitle(title);

        resultsList.setLayoutManager(new LinearLayoutManager(SearchDetailActivity.this, LinearLayoutManager.VERTICAL, false));
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_five);
        // A span count of 1 matches the single-column vertical list set above.
        resultsList.addItemDecoration(new GridSpacingItemDecoration(1, spacingInPixels, true));
        ViewCompat.setNestedScrollingEnabled(resultsList, false);

        startLoading();
    }

    private void showResults() {
        loadingBar.setVisibility(View.GONE);
        if (searchDetails.size() > 0) {
            resultsCard.setVisibility(View.VISIBLE);
            noResultsLayout.setVisibility(View.GONE);

            // For three results the text reads "Searches found (3)".
            resultCountText.setText("Searches found (" + searchDetails.size() + ")");

            TopicSearchDetailAdapter adapter = new TopicSearchDetailAdapter(searchDetails, this);
            resultsList.setAdapter(adapter);

        } else {
            resultsCard.setVisibility(View.GONE);
            noResultsLayout.setVisibility(View.VISIBLE);

            // Shows the query that found nothing; in topic mode currentWord is empty, so this text
            // is blank.
            currentWordText.setText(currentWord);
        }
    }

    /**
     * Runs on the worker thread. It replaces searchDetails with the store's list and then sorts
     * that list in place.
     */
    private void loadResults() {
        if (isWordSearch) {
            searchDetails = AppController.getInstance().getSearchStore().searchVerses(currentWord);
        } else {
            searchDetails = AppController.getInstance().getSearchStore().getTopicDetails(topic.getTopicID());
        }

        // Sorts the store's returned list in place, in the order SearchDetailComparator defines.
        Collections.sort(searchDetails, new SearchDetailComparator());

        // The surah index is parsed only when there is a result to open; each entry gets its audio
        // file names and a download flag set from whether those files already exist.
        if (searchDetails.size() > 0)
            for (SurahIndexObject surahIdx : surahIndexes = SuraXmlParser.loadSurahIndex(SearchDetailActivity.this)) {
                surahIdx.setAudioFiles(AppUtils.buildAudioFileNames(surahIdx));
                surahIdx.setDownload(AppUtils.checkFilesExist(surahIdx.getAudioFiles()));
            }

        // Views may only be changed on the UI thread, so the display step is posted there.
        runOnUiThread(this::showResults);
    }

    private void startLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        // Keeps the store query, sort and XML parsing off the UI thread.
        new Thread(() -> loadResults()).start();
    }

}
