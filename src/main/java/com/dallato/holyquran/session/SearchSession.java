/*
 * Screens read and write shared values through static getters and setters: search status, the
 * current topic and query, change flags, the surah list, the current surah and a selected index.
 * Setters store exactly what they receive, with no checks, so null is accepted and setSurahs keeps
 * the caller's own list. getSurahs returns that same list, so every reader sees any change made
 * through it.
 */
package com.dallato.holyquran.session;

import com.dallato.holyquran.entity.SearchTopicObject;
import com.dallato.holyquran.entity.SurahIndexObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Search and screen state held in static fields with no synchronization. It is shared by every
 * caller and lasts for the life of the process.
 */
public class SearchSession {
    private static boolean searchActive = false;
    /**
     * Both change flags start false, and nothing in this class clears them; they stay set until a
     * caller passes false.
     */
    private static boolean downloadsChanged;
    private static boolean bookmarksChanged;

    private static SearchTopicObject searchTopic;
    /**
     * Starts as "" so getSearchQuery returns a non-null value until setSearchQuery(null) is
     * called.
     */
    private static String searchQuery = "";

    /**
     * Starts as an empty list, so getSurahs is non-null until setSurahs(null) is called.
     */
    private static List<SurahIndexObject> surahs = new ArrayList<>();
    private static SurahIndexObject currentSurah;
    /**
     * Kept separately from currentSurah; setting one does not update the other.
     */
    private static int currentSurahNo;

    /**
     * Starts at -1, which lies outside every valid index of 0 or above.
     */
    private static int selectedIndex = -1;

    public static SearchTopicObject getSearchTopic() {
        return searchTopic;
    }

    public static String getSearchQuery() {
        return searchQuery;
    }

    public static List<SurahIndexObject> getSurahs() {
        return surahs;
    }

    public static SurahIndexObject getCurrentSurah() {
        return currentSurah;
    }

    public static int getCurrentSurahNo() {
        return currentSurahNo;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static boolean isSearchActive() {
        return searchActive;
    }

    public static boolean isDownloadsChanged() {
        return downloadsChanged;
    }

    public static boolean isBookmarksChanged() {
        return bookmarksChanged;
    }

    public static void setSearchActive(boolean value) {
        searchActive = value;
    }

    public static void setSearchTopic(SearchTopicObject value) {
        searchTopic = value;
    }

    public static void setSearchQuery(String value) {
        searchQuery = value;
    }

    public static void setDownloadsChanged(boolean value) {
        downloadsChanged = value;
    }

    public static void setBookmarksChanged(boolean value) {
        bookmarksChanged = value;
    }

    public static void setSurahs(List<SurahIndexObject> value) {
        surahs = value;
    }

    public static void setCurrentSurah(SurahIndexObject value) {
        currentSurah = value;
    }

    public static void setCurrentSurahNo(int value) {
        currentSurahNo = value;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
