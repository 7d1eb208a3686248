/*
 * Mutable holder for one tafsir bookmark: record id, surah and verse numbers, and the surah name
 * in transliterated, Arabic and English forms. Each field has a plain getter and setter with no
 * validation. TafsirBookmarkComparator sorts instances by getSurahNo in ascending order.
 */
package com.dallato.holyquran.entity;

/**
 * TafsirBookmarkObject class stores bookmarked information of tafsir for quran
 *
 */
public class TafsirBookmarkObject {

    /**
     * The three numbers default to 0 and the names below default to empty strings, so an unfilled
     * bookmark points at surah 0, verse 0.
     */
    private int id = 0, surahNo = 0, verseNo = 0;
    private String surahNameTransliteration = "";
    private String surahNameArabic = "";
    private String surahNameEnglish = "";

    public int getId() {
        return id;
    }

    public String getSurahNameArabic() {
        return surahNameArabic;
    }

    public String getSurahNameEnglish() {
        return surahNameEnglish;
    }

    public String getSurahNameTransliteration() {
        return surahNameTransliteration;
    }

    public int getSurahNo() {
        return surahNo;
    }

    public int getVerseNo() {
        return verseNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSurahNameArabic(String surahNameArabic) {
        this.surahNameArabic = surahNameArabic;
    }

    public void setSurahNameEnglish(String surahNameEnglish) {
        this.surahNameEnglish = surahNameEnglish;
    }

    public void setSurahNameTransliteration(String surahNameTransliteration) {
        this.surahNameTransliteration = surahNameTransliteration;
    }

    public void setSurahNo(int surahNo) {
        this.surahNo = surahNo;
    }

    public void setVerseNo(int verseNo) {
        this.verseNo = verseNo;
    }
}
