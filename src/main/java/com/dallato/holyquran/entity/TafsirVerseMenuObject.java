package com.dallato.holyquran.entity;

/**
 * TafsirVerseMenuObject class holds verse details for a particular surah which is displayed in tafsir screen list.
 *
 */
public class TafsirVerseMenuObject
{
    /**
     * ayahNo starts at 0 and verseText starts empty, so a new entry carries no verse until both
     * setters run.
     */
    private int ayahNo = 0;
    private String verseText = "";

    public int getAyahNo()
    {
        return ayahNo;
    }

    public String getVerseText()
    {
        return verseText;
    }

    public void setAyahNo(int ayahNo)
    {
        this.ayahNo = ayahNo;
    }

    public void setVerseText(String verseText)
    {
        this.verseText = verseText;
    }
}
