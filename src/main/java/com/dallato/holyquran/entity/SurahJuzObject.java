package com.dallato.holyquran.entity;

/**
 * SurahJuzObject keeps information of number of Juzz are in a surah and their index numbers
 *
 */
public class SurahJuzObject
{
    /**
     * The chapter number is kept as a String, not an int.
     */
    private String chapterNo = "";
    private String chapterEng = "";
    private String chapterAr = "";

    //index numbers of verses where other juzz start in this surah
    private int juzzIndex[] = {};

    public String getChapterAr()
    {
        return chapterAr;
    }

    public String getChapterEng()
    {
        return chapterEng;
    }

    public String getChapterNo()
    {
        return chapterNo;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this object. It defaults to
     * an empty array rather than null.
     */
    public int[] getJuzzIndex()
    {
        return juzzIndex;
    }

    public void setChapterAr(String chapterAr)
    {
        this.chapterAr = chapterAr;
    }

    public void setChapterEng(String chapterEng)
    {
        this.chapterEng = chapterEng;
    }

    public void setChapterNo(String chapterNo)
    {
        this.chapterNo = chapterNo;
    }

    /**
     * @param juzzIndex juzz series
     */
    public void setJuzzIndex(int[] juzzIndex)
    {
        // Stores the caller's array by reference.
        this.juzzIndex = juzzIndex;
    }
}
