package com.dallato.holyquran.entity;

/**
 * SurahStopSignObject maintains a Quranic stop signs detail which informs the reader where should he/she stop during recitation of Quran
 *
 */
public class SurahStopSignObject
{
    /**
     * Holds the English and Arabic forms of one sign side by side. Both start empty, not null.
     */
    private String signEng = "";
    private String signAr = "";

    public String getSignAr()
    {
        return signAr;
    }

    public String getSignEng()
    {
        return signEng;
    }

    public void setSignAr(String signAr)
    {
        this.signAr = signAr;
    }

    public void setSignEng(String signEng)
    {
        this.signEng = signEng;
    }
}
