/*
 * Shows the tafsir for one surah as swipeable pages, with a side drawer listing its verses. The
 * surah and the starting ayah come from SearchSession. A background thread loads the tafsir
 * entries, fills in each entry's Arabic text and English translation, builds the verse menu and
 * reverses the tafsir list, then hands off to the UI thread to build the pager. Pager positions
 * index the reversed tafsirList while the menu keeps the store's order, so the two are matched by
 * ayah number rather than by position. Each page change records the surah and ayah as last read
 * and highlights the matching menu row.
 */
package com.dallato.holyquran.activities;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.adapter.TafsirVerseMenuAdapter;
import com.dallato.holyquran.tafsir.TafsirPagerAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.constants.PreferenceKeys.AdsSettings;
import com.dallato.holyquran.dialog.GoToDialogFragment;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.entity.TafsirBookmarkObject;
import com.dallato.holyquran.entity.TafsirDetailObject;
import com.dallato.holyquran.entity.TafsirVerseMenuObject;
import com.dallato.holyquran.tafsir2.TafsirDetailFragment;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.dallato.holyquran.view.SnappingLinearLayoutManager;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the verse menu rows, and for the share, bookmark and go-to
 * buttons through onClick.
 */
public class TafsirDetailActivity extends BaseToolbarActivity implements TafsirVerseMenuAdapter.TafsirVerseMenuClickListener {

    private LinearLayoutCompat mainLayout;
    private ViewPager viewPager;
    private TitlePageIndicator titleIndicator;
    private LinearLayoutCompat addToBookmarkButton;
    private LinearLayoutCompat shareButton;
    private LinearLayoutCompat goToVerseButton;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;
    private RecyclerView versesRecycler;

    private TafsirPagerAdapter pagerAdapter;
    private TafsirVerseMenuAdapter verseMenuAdapter;

    /**
     * Set from SearchSession in setupContent; loading, bookmarking and last-read saving all read
     * its number and names.
     */
    private SurahIndexObject surah;
    /**
     * Replaced as a whole on the loader thread. After loading it runs in reverse of the store's
     * order, and its positions are the pager's positions.
     */
    private List<TafsirDetailObject> tafsirList = new ArrayList<>();
    /**
     * Kept in the store's order with one row per tafsir entry; it is the same list object the menu
     * adapter was built with.
     */
    private final List<TafsirVerseMenuObject> verseMenuItems = new ArrayList<>();

    /**
     * Pager position of the page shown, used as an index into tafsirList; set by showTafsir and by
     * onPageSelected.
     */
    private int currentIndex;
    /**
     * Ayah number to open on, taken from SearchSession; when no entry carries this number,
     * showTafsir falls back to the last pager position.
     */
    private int initialAyahNo = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tafsir_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mainLayout = findViewById(R.id.llMain);
        viewPager = findViewById(R.id.viewPager);
        titleIndicator = findViewById(R.id.indicator);
        addToBookmarkButton = findViewById(R.id.llAddToBookMark);
        shareButton = findViewById(R.id.llShareText);
        goToVerseButton = findViewById(R.id.llGoToVerse);
        progressBar = findViewById(R.id.progressBar);
        drawerLayout = findViewById(R.id.drawerLayout);
        versesRecycler = findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        // Applies the user's keep-screen-on preference to the root layout; onRestart applies it
        // again.
        mainLayout.setKeepScreenOn(AppUtils.isKeepScreenOn());

        surah = SearchSession.getCurrentSurah();
        setToolbarTitle(surah.getSurahNo() + ". " + surah.getEnglishName() + " - " + surah.getArabicName());
        if (titleView != null) {
            // Marks the toolbar title as selected, which a TextView needs before a marquee
            // ellipsize will run.
            titleView.setSelected(true);
        }

        initialAyahNo = SearchSession.getSelectedIndex();

        // The verse menu is a vertical list with dividers. Its adapter shares verseMenuItems,
        // which stays empty until loading finishes.
        SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        versesRecycler.setLayoutManager(layoutManager);
        versesRecycler.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        verseMenuAdapter = new TafsirVerseMenuAdapter(verseMenuItems, this);
        versesRecycler.setAdapter(verseMenuAdapter);

        // Loading starts last so the menu adapter already exists when showTafsir calls into it.
        startLoading();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // The three action buttons route through onClick, which compares the clicked view against
        // each field.
        shareButton.setOnClickListener(this);
        addToBookmarkButton.setOnClickListener(this);
        goToVerseButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for any setCurrentItem that changes the page. Go-to, menu
                // taps and the initial positioning therefore all record the last read and sync the
                // menu here.
                currentIndex = position;
                saveLastRead();
                syncVerseMenuSelection();
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {}

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(View drawerView) {
                // surahIndexIcon comes from the base toolbar and may be absent, hence the null
                // check. The icon switches to a close image while the drawer is open.
                if (surahIndexIcon != null) {
                    surahIndexIcon.setImageResource(R.drawable.toolbar_action_close);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (surahIndexIcon != null) {
                    surahIndexIcon.setImageResource(R.drawable.toolbar_right_menu);
                }
            }
        });
    }

    private void showTafsir() {
        // Runs on the UI thread once loading ends. With an empty list the spinner is hidden and
        // the pager is left without an adapter.
        progressBar.setVisibility(View.GONE);
        if (tafsirList.size() > 0) {
            // A new adapter is built over the reversed list, so page 0 shows the last entry from
            // the store.
            pagerAdapter = new TafsirPagerAdapter(getSupportFragmentManager(), tafsirList);
            viewPager.setAdapter(pagerAdapter);
            titleIndicator.setViewPager(viewPager);

            // The menu adapter is handed verseMenuItems again so it refreshes with the rows the
            // loader added.
            verseMenuAdapter.setVerseMenus(verseMenuItems);

            // Defaults to the last pager position, which after the reversal holds the store's
            // first entry. Example: with 7 entries and initialAyahNo 3, the loop stops at the
            // position of ayah 3; with no match, the pager opens at position 6.
            currentIndex = tafsirList.size() - 1;
            for (int i = 0; i < tafsirList.size(); i++) {
                if (tafsirList.get(i).getTafsirAyahNo() == initialAyahNo) {
                    currentIndex = i;
                    break;
                }
            }

            viewPager.setCurrentItem(currentIndex);
            // Called directly because setCurrentItem to the page already shown (position 0) raises
            // no onPageSelected. Without these calls the last read and the menu highlight would
            // not be set.
            saveLastRead();
            syncVerseMenuSelection();
        }
    }

    private void startLoading() {
        // The spinner stays visible until showTafsir hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Store queries and XML parsing run off the UI thread; loadTafsirData posts the result
        // back with runOnUiThread.
        Thread tafsirThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadTafsirData();
            }
        });
        tafsirThread.start();
    }

    private void loadTafsirData() {

        // Entries arrive in the store's order, and that order pairs them by index with the parsed
        // verses below.
        tafsirList = AppController.getInstance().getTafsirStore().getTafsirDetails(surah.getSurahNo());
        // Both calls parse the surah's verses with a bismillah line added as a prefix: the first
        // in Arabic from the Uthmani XML, the second in English. Each list must hold at least as
        // many items as tafsirList, or get(i) below throws.
        ArrayList<String> surahVerses = SuraXmlParser.getVersesWithFatihaPrefix(
                getResources().getXml(R.xml.quran_uthmani_2),
                surah.getSurahNo(),
                getString(R.string.bismillah_arabic)
        );
        ArrayList<String> surahTranslations = SuraXmlParser.getVersesWithFatihaPrefix(
                getResources().getXml(R.xml.en_sahih),
                surah.getSurahNo(),
                getString(R.string.bismillah_translation)
        );

        if (tafsirList.size() > 0) {
            // Entry i receives verse i and translation i, so the store's order must line up with
            // the parsed order.
            for (int i = 0; i < tafsirList.size(); i++) {
                TafsirDetailObject tafsirDetail = tafsirList.get(i);
                tafsirDetail.setTafsirAyahArabic(surahVerses.get(i));
                tafsirDetail.setTafsirAyahTranslation(surahTranslations.get(i));
            }
        }

        surahVerses.clear();
        surahTranslations.clear();

        // Built before the reversal, so the menu lists verses in the store's order, each labelled
        // "Verse " followed by its ayah number.
        verseMenuItems.clear();
        for (int i = 0; i < tafsirList.size(); i++) {
            String verseStr = "Verse " + tafsirList.get(i).getTafsirAyahNo();
            TafsirVerseMenuObject verseMenuObject = new TafsirVerseMenuObject();
            verseMenuObject.setAyahNo(tafsirList.get(i).getTafsirAyahNo());
            verseMenuObject.setVerseText(verseStr);

            verseMenuItems.add(verseMenuObject);
        }

        if (tafsirList.size() > 0) {
            // From here on tafsirList runs backwards. Position-based lookups (pager, bookmark) use
            // this order, and lookups against the menu go by ayah number.
            Collections.reverse(tafsirList);
        }

        // Views may only be touched on the UI thread, so the pager setup is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTafsir();
            }
        });
    }

    private void showGoToVerseDialog() {
        // The hint shows 1 up to the entry count, and input outside that range gets a toast.
        String range = "1 - " + tafsirList.size();
        new GoToDialogFragment(TafsirDetailActivity.this, range, new GoToDialogFragment.GoToCallback() {
            @Override
            public void onGoTo(String verseNoString) {
                if (verseNoString.length() > 0) {
                    int verseNo = Integer.parseInt(verseNoString);
                    if (verseNo > 0 && verseNo <= tafsirList.size()) {
                        // A number in range is looked up by ayah number rather than used as a
                        // position, because the pager order is reversed. Example: with 7 entries,
                        // "2" selects the page whose ayah is 2, not position 1. An in-range number
                        // that no entry carries leaves the page unchanged.
                        int index = -1;
                        for (int i = 0; i < tafsirList.size(); i++) {
                            if (tafsirList.get(i).getTafsirAyahNo() == verseNo) {
                                index = i;
                                break;
                            }
                        }
                        if (index > -1) {
                            viewPager.setCurrentItem(index);
                        }
                    } else {
                        AppUtils.showToast("Please enter ayah number between 1 and " + tafsirList.size());
                    }
                } else {
                    AppUtils.showToast("Please enter ayah number");
                }
            }

            @Override
            public void onCancel() {

            }
        }).show(getSupportFragmentManager(), "GO_TO");
    }

    private void shareCurrentVerse() {
        // Null until showTafsir sets an adapter, so sharing before loading finishes does nothing.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // Asks the adapter for the item at the current position and casts it, so the adapter
            // must supply TafsirDetailFragment pages. The shared text is whatever that fragment
            // returns from getCopyText.
            TafsirDetailFragment fragment = (TafsirDetailFragment) adapter.instantiateItem(
                    viewPager,
                    viewPager.getCurrentItem()
            );
            AppUtils.shareText(fragment.getCopyText());
        }
    }

    private void saveLastRead() {
        // Needs a loaded, non-empty tafsirList; it is reached only from showTafsir after its size
        // check and from page changes, which need an adapter. Writes the surah's names and number
        // plus the page's ayah, which TafsirIndexActivity reads back for its last-read card.
        TafsirDetailObject tafsirDetail = tafsirList.get(currentIndex);
        AppUtils.saveStringSetting(AdsSettings.LAST_READ_SURAH_ARABIC_NAME, surah.getArabicName());
        AppUtils.saveStringSetting(AdsSettings.LAST_READ_SURAH_ENGLISH_NAME, surah.getEnglishName());
        AppUtils.saveStringSetting(AdsSettings.LAST_READ_SURAH_TRANSLITERATION_NAME, surah.getTransliterationName());
        AppUtils.saveIntSetting(AdsSettings.LAST_READ_SURAH_NO, surah.getSurahNo());
        AppUtils.saveIntSetting(AdsSettings.LAST_READ_AYAH_NO, tafsirDetail.getTafsirAyahNo());
    }

    private void syncVerseMenuSelection() {
        // currentIndex is a pager position, so the menu row is found by ayah number. If no row
        // matches, the existing highlight is left as it was.
        TafsirDetailObject tafsirDetail = tafsirList.get(currentIndex);
        if (tafsirDetail != null) {
            int ayahNo = tafsirDetail.getTafsirAyahNo();
            int selectedIndex = -1;
            for (int i = 0; i < verseMenuItems.size(); i++) {
                if (verseMenuItems.get(i).getAyahNo() == ayahNo) {
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex != -1) {
                // Highlights the row and scrolls the drawer list to it, even while the drawer is
                // closed.
                verseMenuAdapter.setSelectedPosition(selectedIndex);
                versesRecycler.smoothScrollToPosition(selectedIndex);
            }
        }
    }

    @Override
    protected void onSurahIndexClicked() {
        // The toolbar's surah-index action opens and closes the verse drawer on the end side.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Handles taps on verse menu rows: it closes the drawer, then maps the row's ayah number
        // to a pager position.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        }
        int ayahNo = verseMenuItems.get(position).getAyahNo();
        int selectedIndex = -1;
        for (int i = 0; i < tafsirList.size(); i++) {
            if (tafsirList.get(i).getTafsirAyahNo() == ayahNo) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex > -1) {
            // The page change also triggers onPageSelected, which saves the last read and re-syncs
            // the menu; the highlight is set here directly as well.
            viewPager.setCurrentItem(selectedIndex);
            verseMenuAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            shareCurrentVerse();
        } else if (v == addToBookmarkButton) {
            // Guarded because the button can be tapped before loading ends. The pager's current
            // item indexes the reversed tafsirList, which is the order the pager displays.
            if (tafsirList.size() > 0) {
                int currentPosition = viewPager.getCurrentItem();
                TafsirDetailObject tafsirDetail = tafsirList.get(currentPosition);
                TafsirBookmarkObject bookmarkObject = new TafsirBookmarkObject();
                // The bookmark takes the surah number from the entry, the three surah names from
                // the surah object, and the ayah number from the entry.
                bookmarkObject.setSurahNo(tafsirDetail.getTafsirSurahNo());
                bookmarkObject.setSurahNameArabic(surah.getArabicName());
                bookmarkObject.setSurahNameTransliteration(surah.getTransliterationName());
                bookmarkObject.setSurahNameEnglish(surah.getEnglishName());
                bookmarkObject.setVerseNo(tafsirDetail.getTafsirAyahNo());
                // A bookmark already in the store is not inserted again, and only a new insert
                // raises the changed flag.
                if (!AppController.getInstance().getTafsirStore().isBookmarked(bookmarkObject)) {
                    long id = AppController.getInstance().getTafsirStore().insertBookmark(bookmarkObject);
                    Log.d("TAG", "Bookmark Added = " + id);
                    AppUtils.showToast("Added to Bookmark");
                    // TafsirIndexActivity.onRestart sees it, reloads its bookmark list and clears
                    // the flag.
                    SearchSession.setBookmarksChanged(true);
                } else {
                    AppUtils.showToast("Verse already added in bookmarks.");
                }
            }
        } else if (v == goToVerseButton) {
            showGoToVerseDialog();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onRestart() {
        // Runs before the base onRestart. It re-reads keep-screen-on, which may have changed while
        // another screen was on top, and tells the pager adapter to refresh its pages.
        mainLayout.setKeepScreenOn(AppUtils.isKeepScreenOn());
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        super.onRestart();
    }
}
