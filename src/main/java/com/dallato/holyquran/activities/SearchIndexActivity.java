/*
 * Lists search topics and lets the user filter them by name, open one, or start a word search
 * across the Quran. setupContent starts a worker thread: loadTopics fetches the topics and fills
 * the shared lists, then showTopics builds the adapter on the UI thread. Typing in the topic field
 * refilters filteredTopics in place, and that list is what the adapter shows and onItemClick
 * indexes. Both kinds of search go to SearchDetailActivity through SearchSession: a topic with the
 * search flag false, a typed word with it true.
 */
package com.dallato.holyquran.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.TopicListAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.entity.SearchTopicObject;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchIndexActivity extends BaseToolbarActivity implements TopicListAdapter.TopicListClickListener {

    /**
     * Returns a new list holding, in input order, every element the matcher accepts for
     * searchTerm; an empty collection gives an empty list.
     */
    public static <T> Collection<T> filterTopics(Collection<T> collection, TopicMatcher<T> matcher, String searchTerm) {
        ArrayList<T> filteredCollection = new ArrayList<>();

        for (T topic : collection) {
            if (matcher.matches(topic, searchTerm))
                filteredCollection.add(topic);
        }

        return filteredCollection;
    }

    private AppCompatTextView searchQuranButton;
    private AppCompatImageView openSearchButton, backButton, clearButton;
    private AppCompatEditText quranSearchInput, topicSearchInput;
    private LinearLayoutCompat simpleLayout, searchLayout;

    private RecyclerView resultsList;
    private ProgressBar loadingBar;

    /**
     * Replaced as a whole by loadTopics; filtering reads it and does not change it.
     */
    private List<SearchTopicObject> allTopics = new ArrayList<>();
    /**
     * Final because the adapter is built over this same list; loading and filtering clear and
     * refill it in place.
     */
    private final List<SearchTopicObject> filteredTopics = new ArrayList<>();

    private TopicListAdapter adapter;

    /**
     * Matching ignores case only because the name is lowercased here and the text watcher
     * lowercases the needle: typing "Fast" becomes "fast", which matches a topic named "Fasting".
     */
    TopicMatcher <SearchTopicObject> topicMatcher = (topic, needle) -> {

        String topicNameLowerCase = topic.getTopicName().toLowerCase();
        return topicNameLowerCase.contains(needle);

    };

    @Override
    protected int getTitleResId() {
        return R.string.search_title;
    }

    @Override
    public void onItemClick(View view, int position) {
        SearchSession.setSearchTopic(filteredTopics.get(position));
        // False sends SearchDetailActivity into topic mode, where it reads the topic just stored.
        SearchSession.setSearchActive(false);
        startActivity(new Intent(SearchIndexActivity.this, SearchDetailActivity.class));
    }

    @Override
    public void onClick(View view) {

        if (view == openSearchButton) {

            // Each branch in this method that changes the header shows one of the two layouts and
            // hides the other.
            simpleLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);

        } else if (view == backButton || view == clearButton) {

            if (view == backButton) {

                // Clearing the text fires onTextChanged, which restores the full topic list;
                // execution then falls through to close the search layout below.
                topicSearchInput.setText("");

            } else {

                // The clear button works in two steps: a tap with text in the field empties it,
                // and a tap on an already empty field closes the search layout.
                Editable topicSearch = topicSearchInput.getText();

                if (topicSearch == null || topicSearch.toString().length() == 0) {
                    simpleLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                } else {
                    topicSearchInput.setText("");
                }

                return;
            }


            simpleLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

        } else if (view == searchQuranButton) {

            Editable quranSearch = quranSearchInput.getText();

            if (quranSearch == null)
                return;

            String inputWord = quranSearch.toString();

            // Only a non-empty query switches the session to word mode; an empty one shows a toast
            // and stays on this screen.
            if (inputWord.length() > 0) {
                SearchSession.setSearchActive(true);
                SearchSession.setSearchQuery(inputWord);
                startActivity(new Intent(SearchIndexActivity.this, SearchDetailActivity.class));
            } else {
                AppUtils.showToast("Please type word to search.");
            }
            return;
        }

        // Any view not handled above goes to the base class handler.
        super.onClick(view);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        openSearchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchQuranButton.setOnClickListener(this);

        topicSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Editable input = topicSearchInput.getText();

                // Until showTopics sets the adapter, the worker still owns the topic lists.
                if (input == null || adapter == null)
                    return;

                String inputKeyword = input.toString();

                synchronized (this) {

                    // An empty keyword restores every topic; otherwise only names containing the
                    // lowercased keyword remain, so "PRAY" keeps a topic named "Prayer".
                    filteredTopics.clear();

                    if (inputKeyword.length() > 0)
                        filteredTopics.addAll(filterTopics(allTopics, topicMatcher, inputKeyword.toLowerCase()));
                    else
                        filteredTopics.addAll(allTopics);

                    // The same list instance the adapter was built on is passed back, so setTopics
                    // receives the refilled contents.
                    adapter.setTopics(filteredTopics);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();
        quranSearchInput = findViewById(R.id.etSearchFromQuran);
        topicSearchInput = findViewById(R.id.etTopicSearch);

        searchQuranButton = findViewById(R.id.tvSearchQuran);

        simpleLayout = findViewById(R.id.llSimpleLayout);
        searchLayout = findViewById(R.id.llSearchLayout);

        openSearchButton = findViewById(R.id.ivTopicSearch);
        backButton = findViewById(R.id.ivBackSearch);
        clearButton = findViewById(R.id.ivClearSearch);

        resultsList = findViewById(R.id.recyclerView);
        loadingBar = findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_index;
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SearchIndexActivity.this, 1, GridLayoutManager.VERTICAL, false);

        resultsList.setLayoutManager(gridLayoutManager);
        resultsList.setNestedScrollingEnabled(false);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_five);
        resultsList.addItemDecoration(new GridSpacingItemDecoration(1, spacingInPixels, true));

        startLoading();
    }

    private void showTopics() {
        loadingBar.setVisibility(View.GONE);
        // Built over filteredTopics, which loadTopics has already filled; once this field is set,
        // the text watcher starts filtering.
        adapter = new TopicListAdapter(filteredTopics, this);
        resultsList.setAdapter(adapter);
    }

    private void loadTopics() {
        // Runs on the worker thread; filteredTopics starts out as the full topic list.
        allTopics = AppController.getInstance().getSearchStore().getTopics();

        filteredTopics.clear();
        filteredTopics.addAll(allTopics);

        // showTopics changes views, so it is posted to the UI thread.
        runOnUiThread(this::showTopics);
    }

    private void startLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        new Thread(() -> loadTopics()).start();
    }

    /**
     * Predicate used by filterTopics to decide whether one element matches the filter string.
     */
    interface TopicMatcher<T> {

        boolean matches(T t, String filter);

    }

}
