package com.dallato.holyquran.session;

import com.dallato.holyquran.entity.SearchTopicObject;
import com.dallato.holyquran.entity.SurahIndexObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Search and playback state held in static fields with no synchronization. It is shared by every
 * caller and lasts for the life of the process.
 */
public class SearchSession {
    private static boolean searchActive = false;
    private static boolean searchOpen;
    private static boolean audioPlaying;

    private static SearchTopicObject searchTopic;
    /**
     * Starts as an empty string rather than null.
     */
    private static String searchQuery = "";

    /**
     * Starts as an empty list. The getter returns the stored list itself, so changes made by
     * callers alter the shared state.
     */
    private static List<SurahIndexObject> surahs = new ArrayList<>();
    private static SurahIndexObject currentSurah;
    private static int currentAyah;

    /**
     * -1 means nothing is selected.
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

    public static int getCurrentAyah() {
        return currentAyah;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static boolean isSearchActive() {
        return searchActive;
    }

    public static boolean isSearchOpen() {
        return searchOpen;
    }

    public static boolean isAudioPlaying() {
        return audioPlaying;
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

    public static void setSearchOpen(boolean value) {
        searchOpen = value;
    }

    public static void setAudioPlaying(boolean value) {
        audioPlaying = value;
    }

    public static void setSurahs(List<SurahIndexObject> value) {
        surahs = value;
    }

    public static void setCurrentSurah(SurahIndexObject value) {
        currentSurah = value;
    }

    public static void setCurrentAyah(int value) {
        currentAyah = value;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
