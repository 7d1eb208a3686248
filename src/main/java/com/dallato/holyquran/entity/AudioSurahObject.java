package com.dallato.holyquran.entity;

/**
 * AudioSurahObject keeps all information about audio files of a surah
 *
 */
public class AudioSurahObject {

    private String audioFile = "";
    /**
     * Starts at -1 rather than 0, so a verse number of 0 can only come from setVerseNo.
     */
    private int verseNo = -1;

    public String getAudioFile() {
        return audioFile;
    }

    public int getVerseNo() {
        return verseNo;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public void setVerseNo(int verseNo) {
        this.verseNo = verseNo;
    }
}
