/*
 * Mutable holder for one surah bookmark: record id, surah and ayah numbers, and the surah name in
 * transliterated, Arabic and English forms. Each field is read and written only through its own
 * getter and setter, with no checks. SurahBookmarkComparator uses getSurahNo to put bookmarks in
 * ascending surah order.
 */
package com.dallato.holyquran.entity;

/**
 * SurahBookmarkObject stores details of a quran surah bookmark
 *
 */
public class SurahBookmarkObject
{
    /**
     * Numbers default to 0 and the three names to empty strings, so an unfilled bookmark shows
     * surah 0, ayah 0 and blank names rather than nulls.
     */
    private int id = 0;
    private int surahNo = 0;
    private int ayahNo = 0;
    private String surahNameTransliteration = "";
    private String surahNameArabic = "";
    private String surahNameEnglish = "";

    public int getAyahNo()
    {
        return ayahNo;
    }

    public int getId()
    {
        return id;
    }

    public String getSurahNameArabic()
    {
        return surahNameArabic;
    }

    public String getSurahNameEnglish()
    {
        return surahNameEnglish;
    }

    public String getSurahNameTransliteration()
    {
        return surahNameTransliteration;
    }

    public int getSurahNo()
    {
        return surahNo;
    }

    public void setAyahNo(int ayahNo)
    {
        this.ayahNo = ayahNo;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setSurahNameArabic(String surahNameArabic)
    {
        this.surahNameArabic = surahNameArabic;
    }

    public void setSurahNameEnglish(String surahNameEnglish)
    {
        this.surahNameEnglish = surahNameEnglish;
    }

    public void setSurahNameTransliteration(String surahNameTransliteration)
    {
        this.surahNameTransliteration = surahNameTransliteration;
    }

    public void setSurahNo(int surahNo)
    {
        this.surahNo = surahNo;
    }
}
