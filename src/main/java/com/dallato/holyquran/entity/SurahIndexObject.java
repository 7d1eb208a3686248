/*
 * Mutable index-list entry for one surah. It holds the surah's names in Arabic, transliterated and
 * English form, its verse count, start, order, rukus and type, a download flag, and its audio file
 * names. Accessors store and return values unchanged, and only toString builds a value, from the
 * three names alone.
 */
package com.dallato.holyquran.entity;

import java.util.ArrayList;

/**
 * SurahIndexObject holds all information regarding surahs of quran shown in the index list
 *
 */
public class SurahIndexObject
{
    /**
     * The flag starts false, so isDownload reports false until setDownload(true) is called.
     */
    private boolean download=false;
    private int surahNo = 0;
    private int ayas = 0;
    private int start = 0;
    private int order = 0;
    private String arabicName="";
    private String transliterationName="";
    private String englishName="";
    private String type="";
    private int rukus = 0;

    // a surah may have more than one audio file
    private ArrayList<String> audioFiles=new ArrayList<>();

    // default audio file
    private String singleAudioFile="";

    public String getArabicName() {
        return arabicName;
    }

    /**
     * This returns the object's own list, not a copy, so a caller that adds or removes names
     * changes this entry's audio files directly.
     */
    public ArrayList<String> getAudioFiles() {
        return audioFiles;
    }

    public int getAyas() {
        return ayas;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getOrder() {
        return order;
    }

    public int getRukus() {
        return rukus;
    }

    public String getSingleAudioFile() {
        return singleAudioFile;
    }

    public int getStart() {
        return start;
    }

    public int getSurahNo() {
        return surahNo;
    }

    public String getTransliterationName() {
        return transliterationName;
    }

    public String getType() {
        return type;
    }

    public boolean isDownload() {
        return download;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    /**
     * The reference passed in replaces the list, so later changes made through the caller's list
     * show up in getAudioFiles; passing null leaves the field null.
     */
    public void setAudioFiles(ArrayList<String> audioFiles) {
        this.audioFiles = audioFiles;
    }

    public void setAyas(int ayas) {
        this.ayas = ayas;
    }

    public void setDownload(boolean download)
    {
        this.download = download;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRukus(int rukus) {
        this.rukus = rukus;
    }

    public void setSingleAudioFile(String singleAudioFile) {
        this.singleAudioFile = singleAudioFile;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setSurahNo(int surahNo) {
        this.surahNo = surahNo;
    }

    public void setTransliterationName(String transliterationName) {
        this.transliterationName = transliterationName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the names appear. For Arabic "A", transliteration "B" and English "C" this gives
        // SurahIndexObject{arabicName='A', transliterationName='B', englishName='C'}.
        return "SurahIndexObject{" +
                "arabicName='" + arabicName + '\'' +
                ", transliterationName='" + transliterationName + '\'' +
                ", englishName='" + englishName + '\'' +
                '}';
    }
}
