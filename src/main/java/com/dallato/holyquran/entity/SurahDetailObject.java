/*
 * Mutable per-verse row for the surah reading screen. It holds the verse text with its
 * transliteration, translation and audio name, the surah it belongs to, where it sits among the
 * juz, and its bookmark state. Fields are stored and returned through paired accessors as given;
 * nothing is derived or checked.
 */
package com.dallato.holyquran.entity;

/**
 * SurahDetailObject holds all the verses information of the surah when surah screen is opened for viewing
 *
 */
public class SurahDetailObject
{
    /**
     * Verse and surah numbers start at 0 and all text fields start as empty strings, so getters
     * return non-null text until a setter is given null.
     */
    private int ayahNumber = 0;
    private int surahNumber = 0;
    private String surahName = "";
    private String ayah = "";
    private String transliteration = "";
    private String translation = "";
    private String audioName = "";
    /**
     * Unlike the verse numbers above, the juz fields default to -1, so a row whose juz data was
     * never set reads -1 here rather than 0.
     */
    private int juzzIndex = -1;
    private int juzzID = -1;
    private String juzzNameArabic = "";

    /**
     * The bookmark state is an int, not a boolean, and both bookmark fields start at -1. The class
     * gives no meaning to any value and keeps whatever number the setter receives.
     */
    private int bookmarked = -1;
    private int bookmarkAyahID = -1;

    public String getAudioName()
    {
        return audioName;
    }

    public String getAyah()
    {
        return ayah;
    }

    public int getAyahNumber()
    {
        return ayahNumber;
    }

    public int getBookmarkAyahID()
    {
        return bookmarkAyahID;
    }

    public int getBookmarked()
    {
        return bookmarked;
    }

    public int getJuzzID()
    {
        return juzzID;
    }

    public int getJuzzIndex()
    {
        return juzzIndex;
    }

    public String getJuzzNameArabic()
    {
        return juzzNameArabic;
    }

    public String getSurahName()
    {
        return surahName;
    }

    public int getSurahNumber()
    {
        return surahNumber;
    }

    public String getTranslation()
    {
        return translation;
    }

    public String getTransliteration()
    {
        return transliteration;
    }

    public void setAudioName(String audioName)
    {
        this.audioName = audioName;
    }

    public void setAyah(String ayah)
    {
        this.ayah = ayah;
    }

    public void setAyahNumber(int ayahNumber)
    {
        this.ayahNumber = ayahNumber;
    }

    public void setBookmarkAyahID(int bookmarkAyahID)
    {
        this.bookmarkAyahID = bookmarkAyahID;
    }

    public void setBookmarked(int bookmarked)
    {
        this.bookmarked = bookmarked;
    }

    public void setJuzzID(int juzzID)
    {
        this.juzzID = juzzID;
    }

    public void setJuzzIndex(int juzzIndex)
    {
        this.juzzIndex = juzzIndex;
    }

    public void setJuzzNameArabic(String juzzNameArabic)
    {
        this.juzzNameArabic = juzzNameArabic;
    }

    public void setSurahName(String surahName)
    {
        this.surahName = surahName;
    }

    public void setSurahNumber(int surahNumber)
    {
        this.surahNumber = surahNumber;
    }

    public void setTranslation(String translation)
    {
        this.translation = translation;
    }

    public void setTransliteration(String transliteration)
    {
        this.transliteration = transliteration;
    }
}
