package com.dallato.holyquran.entity;

/**
 * SurahSajdahObject keeps details of surah mentioned in quran that one should do Sajdah (Prostration) after reading particular verse
 *
 */
public class SurahSajdahObject
{
    private String surahNameEng = "";
    private int surahNo = 0;
    /**
     * Surah and ayah numbers together place the verse. Both stay 0 until set.
     */
    private int ayahNo = 0;

    public int getAyahNo()
    {
        return ayahNo;
    }

    public String getSurahNameEng()
    {
        return surahNameEng;
    }

    public int getSurahNo()
    {
        return surahNo;
    }

    public void setAyahNo(int ayahNo)
    {
        this.ayahNo = ayahNo;
    }

    public void setSurahNameEng(String surahNameEng)
    {
        this.surahNameEng = surahNameEng;
    }

    public void setSurahNo(int surahNo)
    {
        this.surahNo = surahNo;
    }
}
