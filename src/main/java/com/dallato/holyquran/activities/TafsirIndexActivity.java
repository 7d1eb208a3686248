/*
 * Lists the surahs for tafsir reading, with a search box over the list, a bookmark drawer and a
 * card to resume at the last-read verse. A background thread loads and sorts the bookmarks and
 * parses the surah index, then the UI thread binds both lists. Every way of opening a surah goes
 * through openSurah, which may show an interstitial ad first and defer the launch to
 * onInterstitialClosed. The chosen surah and ayah reach TafsirDetailActivity through
 * SearchSession. On return, onRestart reloads bookmarks when the detail screen flagged a change,
 * and refreshes the last-read card from the settings that screen saved.
 */
package com.dallato.holyquran.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.TafsirBookmarkAdapter;
import com.dallato.holyquran.adapter.TafsirIndexAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.constants.PreferenceKeys.AdsSettings;
import com.dallato.holyquran.constants.PreferenceKeys.Defaults;
import com.dallato.holyquran.dialog.MessageDialogs;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.entity.TafsirBookmarkObject;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.sort.TafsirBookmarkComparator;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.dallato.holyquran.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Handles taps on both surah rows and bookmark rows; the two listener interfaces supply
 * onSurahClick, onItemClick and onDeleteClick.
 */
public class TafsirIndexActivity extends BaseToolbarActivity
        implements TafsirIndexAdapter.TafsirIndexClickListener, TafsirBookmarkAdapter.TafsirBookmarkClickListener {

    private CardView lastReadCard;
    private AppCompatTextView lastReadSurahName;
    private AppCompatTextView lastReadVerseNo;
    private AppCompatButton lastReadButton;
    private ProgressBar progressBar;

    private MaterialSearchView searchView;
    private DrawerLayout drawerLayout;

    private LinearLayoutCompat noBookmarksView;
    private RecyclerView surahRecycler;
    private RecyclerView bookmarksRecycler;

    private TafsirIndexAdapter surahAdapter;
    private TafsirBookmarkAdapter bookmarkAdapter;

    /**
     * The full surah index, replaced on the loader thread. Lookups by surah number for last-read
     * and bookmarks search this list, not the filtered one.
     */
    private List<SurahIndexObject> allSurahs = new ArrayList<>();
    /**
     * The same list object the surah adapter shows. Search edits it in place, so row positions
     * refer to this list.
     */
    private final List<SurahIndexObject> filteredSurahs = new ArrayList<>();
    /**
     * Sorted with TafsirBookmarkComparator after each load; positions from the bookmark adapter
     * index into it.
     */
    private List<TafsirBookmarkObject> bookmarks = new ArrayList<>();

    /**
     * Destination held while an interstitial is showing; onInterstitialClosed launches it.
     */
    private SurahIndexObject pendingSurah = null;
    private int pendingAyahNo = 0;

    private void openSurah(SurahIndexObject surahIndexObject, int ayahNo) {
        // interstitialAd comes from the base class. When one is present the launch waits for it to
        // close; otherwise the launch happens now.
        if (interstitialAd != null) {
            pendingSurah = surahIndexObject;
            pendingAyahNo = ayahNo;
            interstitialAd.show(this);
        } else {
            launchDetail(surahIndexObject, ayahNo);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tafsir_index;
    }

    @Override
    protected int getTitleResId() {
        return R.string.tafsir_title;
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

        LinearLayoutCompat bookmarksPanel = findViewById(R.id.llTafsirBookmarks);
        bookmarksRecycler = bookmarksPanel.findViewById(R.id.recyclerView);
        noBookmarksView = bookmarksPanel.findViewById(R.id.llNoBookMark);
    }

    @Override
    protected void setupContent() {
        // Set before super.setupContent() so the flag is already true when the base setup runs.
        shouldLoadInterstitial = true;
        super.setupContent();

        // The surah list is a one-column grid with a spacing decoration, and nested scrolling is
        // turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        surahRecycler.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        surahRecycler.addItemDecoration(
                new GridSpacingItemDecoration(1, spacing, true)
        );
        ViewCompat.setNestedScrollingEnabled(surahRecycler, false);

        // Bookmarks use a plain vertical list with dividers; bindAdapters attaches its adapter.
        bookmarksRecycler.setLayoutManager(new LinearLayoutManager(this));
        bookmarksRecycler.addItemDecoration(
                new DividerItemDecoration(this, RecyclerView.VERTICAL)
        );

        startLoading();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Only the last-read button is wired here; onClick handles it and passes other views to
        // the base class.
        lastReadButton.setOnClickListener(this);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Nothing to filter until bindAdapters has built the adapter.
                if (surahAdapter == null) {
                    return false;
                }
                synchronized (this) {
                    filteredSurahs.clear();

                    Collection<SurahIndexObject> filteredList;
                    // The query is lowercased and matched against each surah's lowercased
                    // toString, making this a case-insensitive substring test. Example: "AL"
                    // becomes "al" and keeps every surah whose text contains it. An empty query
                    // restores the full list.
                    if (query.length() > 0) {
                        filteredList = filterItems(allSurahs, searchFilter, query.toLowerCase());
                    } else {
                        filteredList = allSurahs;
                    }

                    filteredSurahs.addAll(filteredList);
                    // filteredSurahs is cleared and refilled in place, then handed to the adapter
                    // again so it redraws.
                    surahAdapter.setIndexes(filteredSurahs);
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
            public void onDrawerStateChanged(int newState) {}

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(View drawerView) {
                // bookmarksIcon comes from the base toolbar and shows a close image while the
                // drawer is open.
                if (bookmarksIcon != null) {
                    bookmarksIcon.setImageResource(R.drawable.toolbar_action_close);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (bookmarksIcon != null) {
                    bookmarksIcon.setImageResource(R.drawable.toolbar_bookmarks);
                }
            }
        });
    }

    @Override
    protected void onSearchClicked() {
        // Opening search closes the bookmark drawer first, so the two never show together.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        }
        searchView.showSearch(true);
    }

    @Override
    protected void onBookmarksClicked() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * The test filterItems applies to each item; the query it receives has already been lowercased
     * by the caller.
     */
    interface SearchFilter<T> {
        boolean matches(T value, String query);
    }

    /**
     * Returns a new list of the items that pass, in their original order. The input is left
     * unchanged, and an empty input gives an empty list.
     */
    public static <T> Collection<T> filterItems(Collection<T> lstItems, SearchFilter<T> filter, String keyword) {
        Collection<T> lstFilteredItems = new ArrayList<>();
        for (T item : lstItems) {
            if (filter.matches(item, keyword)) {
                lstFilteredItems.add(item);
            }
        }
        return lstFilteredItems;
    }

    SearchFilter<SurahIndexObject> searchFilter = new SearchFilter<SurahIndexObject>() {
        @Override
        public boolean matches(SurahIndexObject value, String query) {
            // Depends on SurahIndexObject.toString for the searchable text.
            return value.toString().toLowerCase().contains(query);
        }
    };

    @Override
    public void onSurahClick(View view, int position) {
        // The position refers to the filtered list, because that is what the adapter shows.
        // Passing ayah 0 sends TafsirDetailActivity to its fallback page unless an entry carries
        // ayah 0.
        openSurah(filteredSurahs.get(position), 0);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in order: first an open search, then an open drawer, then the screen
        // itself.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == lastReadButton) {
            // When nothing has been saved, the surah number falls back to 1 and the ayah to 0. The
            // number is matched against allSurahs, and a toast appears when it matches none.
            int lastReadSurahNo = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.LAST_READ_SURAH_NO, 1);
            SurahIndexObject surahIndexObject = null;
            for (int i = 0; i < allSurahs.size(); i++) {
                if (allSurahs.get(i).getSurahNo() == lastReadSurahNo) {
                    surahIndexObject = allSurahs.get(i);
                    break;
                }
            }
            int ayahNo = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.LAST_READ_AYAH_NO, 0);
            if (surahIndexObject != null) {
                openSurah(surahIndexObject, ayahNo);
            } else {
                AppUtils.showToast("No last read item found.");
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SearchSession.isBookmarksChanged()) {
            // The flag is cleared before reloading so a later restart does not reload again. The
            // adapter receives the sorted list only when the adapter exists and the list is
            // non-empty.
            SearchSession.setBookmarksChanged(false);
            bookmarks.clear();
            bookmarks = AppController.getInstance().getTafsirStore().getAllBookmarks();
            if (bookmarkAdapter != null && bookmarks.size() > 0) {
                Collections.sort(bookmarks, new TafsirBookmarkComparator());
                noBookmarksView.setVisibility(View.GONE);
                bookmarkAdapter.setBookmarks(bookmarks);
            }
        }
        // Refreshed on every restart because the detail screen writes last-read settings on each
        // page change.
        updateLastRead();
    }

    private void launchDetail(SurahIndexObject surahIndexObject, int ayahNo) {
        // TafsirDetailActivity reads these two values in its setupContent, so they must be set
        // before the start; the intent itself carries nothing.
        SearchSession.setCurrentSurah(surahIndexObject);
        SearchSession.setSelectedIndex(ayahNo);
        Intent intent = new Intent(TafsirIndexActivity.this, TafsirDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onInterstitialClosed() {
        // Runs once the ad closes, using the destination that openSurah stored.
        launchDetail(pendingSurah, pendingAyahNo);
    }

    private void bindAdapters() {
        // Runs on the UI thread after loadData. The adapters wrap filteredSurahs and bookmarks,
        // and the empty-bookmarks view shows only when there are none.
        progressBar.setVisibility(View.GONE);
        surahAdapter = new TafsirIndexAdapter(filteredSurahs, this);
        surahRecycler.setAdapter(surahAdapter);
        bookmarkAdapter = new TafsirBookmarkAdapter(bookmarks, this);
        bookmarksRecycler.setAdapter(bookmarkAdapter);
        noBookmarksView.setVisibility(bookmarks.size() > 0 ? View.GONE : View.VISIBLE);
        updateLastRead();
    }

    private void loadData() {
        // Runs on the loader thread. Bookmarks are fetched and sorted, the surah index is parsed,
        // and filteredSurahs starts as a full copy before the adapters are bound.
        bookmarks = AppController.getInstance().getTafsirStore().getAllBookmarks();
        if (bookmarks.size() > 0) {
            Collections.sort(bookmarks, new TafsirBookmarkComparator());
        }
        allSurahs = SuraXmlParser.loadSurahIndex(this);
        filteredSurahs.clear();
        filteredSurahs.addAll(allSurahs);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindAdapters();
            }
        });
    }

    private void updateLastRead() {
        // The card shows only when the last-read setting is on and a transliterated surah name has
        // been saved, which first happens when TafsirDetailActivity runs saveLastRead. Example:
        // with surah 2 and ayah 5 stored, it reads "2. " plus the name, and "Verse 5".
        boolean isLastRead = AppUtils.getBooleanSetting(AdsSettings.lastReadKey, Defaults.defaultLastRead());
        if (isLastRead) {
            String savedSurahName = AppUtils.getStringSetting(AdsSettings.LAST_READ_SURAH_TRANSLITERATION_NAME, "");
            if (savedSurahName.length() > 0) {
                lastReadCard.setVisibility(View.VISIBLE);
                int lastReadSurahNo = AppUtils.getIntSetting(AdsSettings.LAST_READ_SURAH_NO, 1);
                int lastReadAyahNo = AppUtils.getIntSetting(AdsSettings.LAST_READ_AYAH_NO, 0);
                String surahName = lastReadSurahNo + ". " + savedSurahName;
                lastReadSurahName.setText(surahName);
                String verseStr = "Verse " + lastReadAyahNo;
                lastReadVerseNo.setText(verseStr);
            } else {
                lastReadCard.setVisibility(View.GONE);
            }
        } else {
            lastReadCard.setVisibility(View.GONE);
        }
    }

    private void startLoading() {
        // The spinner stays visible until bindAdapters hides it.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();
    }

    @Override
    public void onDeleteClick(View view, final int position) {
        // The bookmark is captured now, so the confirm callback acts on this object even if the
        // list changes before the user answers.
        final TafsirBookmarkObject tafsirBookmarkObject = bookmarks.get(position);
        MessageDialogs.showConfirmDialog(TafsirIndexActivity.this, "Are you sure you want to remove this Verse from bookmarks?",
                "Remove Bookmarks", "Yes", "Cancel", new MessageDialogs.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming deletes the bookmark from the store by id, removes it from
                        // the list, and removes the row at the captured position. It then shows
                        // the empty view if no bookmarks remain.
                        AppController.getInstance().getTafsirStore().deleteBookmark(tafsirBookmarkObject.getId());
                        bookmarks.remove(tafsirBookmarkObject);
                        bookmarkAdapter.notifyItemRemoved(position);
                        noBookmarksView.setVisibility(bookmarks.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    @Override
    public void onItemClick(View view, int position) {

        // The bookmark's surah number is matched against allSurahs, and the tap does nothing when
        // no surah matches. Otherwise the surah opens at the bookmarked verse through openSurah,
        // so the ad rule applies.
        TafsirBookmarkObject tafsirBookmarkObject = bookmarks.get(position);

        int surahNo = tafsirBookmarkObject.getSurahNo();
        SurahIndexObject surahIndexObject = null;
        for (int i = 0; i < allSurahs.size(); i++) {
            if (allSurahs.get(i).getSurahNo() == surahNo) {
                surahIndexObject = allSurahs.get(i);
                break;
            }
        }

        int verseNo = tafsirBookmarkObject.getVerseNo();

        if (surahIndexObject != null) {
            openSurah(surahIndexObject, verseNo);
        }
    }

}
