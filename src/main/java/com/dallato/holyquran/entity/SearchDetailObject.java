/*
 * Mutable holder for one search hit: record id, topic, juz, surah and verse numbers, plus the
 * matched English text. Values are only stored by the setters and returned by the getters, with no
 * validation. SearchDetailComparator sorts these objects by getSurahNo.
 */
package com.dallato.holyquran.entity;

/**
 * Class stores details of a single search result
 *
 */
public class SearchDetailObject
{
    /**
     * Every number starts at 0, so a hit with no setters called reads as id 0 in surah 0, verse 0.
     */
    private int id = 0;
    private int topicID = 0;
    private int juzNo = 0;
    private int surahNo = 0;
    private int verseNo = 0;
    /**
     * This starts as an empty string, so getEnglishWords gives null only if null is passed to the
     * setter.
     */
    private String englishWords = "";

    public String getEnglishWords()
    {
        return englishWords;
    }

    public int getId()
    {
        return id;
    }

    public int getJuzNo()
    {
        return juzNo;
    }

    public int getSurahNo()
    {
        return surahNo;
    }

    public int getTopicID()
    {
        return topicID;
    }

    public int getVerseNo()
    {
        return verseNo;
    }

    public void setEnglishWords(String englishWords)
    {
        this.englishWords = englishWords;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setJuzNo(int juzNo)
    {
        this.juzNo = juzNo;
    }

    public void setSurahNo(int surahNo)
    {
        this.surahNo = surahNo;
    }

    public void setTopicID(int topicID)
    {
        this.topicID = topicID;
    }

    public void setVerseNo(int verseNo)
    {
        this.verseNo = verseNo;
    }
}
