/*
 * Carries one verse's tafsir, meaning its ids, Arabic text, translation and commentary text. It
 * implements Parcelable so an instance can be packed into an Android Parcel and rebuilt from one.
 * writeToParcel writes three ints and then three strings, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.dallato.holyquran.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TafsirDetailObject stores the tafsir details of a verse of Quran
 *
 */
public class TafsirDetailObject implements Parcelable
{

    /**
     * Android looks up this static field to rebuild instances. createFromParcel hands off to the
     * private constructor, and newArray returns an array of the given size whose slots are all
     * null.
     */
    public static final Creator<TafsirDetailObject> CREATOR = new Creator<TafsirDetailObject>()
    {
        public TafsirDetailObject createFromParcel(Parcel in)
        {
            return new TafsirDetailObject(in);
        }

        public TafsirDetailObject[] newArray(int size)
        {
            return new TafsirDetailObject[size];
        }
    };
    private int tafsirID, tafsirAyahNo, tafsirSurahNo;
    private String tafsirAyahArabic, tafsirAyahTranslation, tafsirAyahText;

    /**
     * Numbers start at 0 and strings as empty, so an object built here never holds nulls until a
     * setter passes one in.
     */
    public TafsirDetailObject()
    {
        tafsirID = 0;
        tafsirAyahNo = 0;
        tafsirSurahNo = 0;
        tafsirAyahArabic = "";
        tafsirAyahTranslation = "";
        tafsirAyahText = "";
    }

    /**
     * The reads must mirror writeToParcel exactly: id, ayah number and surah number, then Arabic,
     * translation and text. A field added to one method but not the other, or moved, makes later
     * values land in the wrong fields.
     */
    private TafsirDetailObject(Parcel in)
    {
        tafsirID = in.readInt();
        tafsirAyahNo = in.readInt();
        tafsirSurahNo = in.readInt();
        tafsirAyahArabic = in.readString();
        tafsirAyahTranslation = in.readString();
        tafsirAyahText = in.readString();
    }

    /**
     * Returning 0 reports that the parcelled contents hold no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getTafsirAyahArabic()
    {
        return tafsirAyahArabic;
    }

    public int getTafsirAyahNo()
    {
        return tafsirAyahNo;
    }

    public String getTafsirAyahText()
    {
        return tafsirAyahText;
    }

    public String getTafsirAyahTranslation()
    {
        return tafsirAyahTranslation;
    }

    public int getTafsirID()
    {
        return tafsirID;
    }

    public int getTafsirSurahNo()
    {
        return tafsirSurahNo;
    }

    public void setTafsirAyahArabic(String tafsirAyahArabic)
    {
        this.tafsirAyahArabic = tafsirAyahArabic;
    }

    public void setTafsirAyahNo(int tafsirAyahNo)
    {
        this.tafsirAyahNo = tafsirAyahNo;
    }

    /**
     * The commentary text is stored as passed in.
     */
    public void setTafsirAyahText(String text)
    {
        this.tafsirAyahText = text;
    }

    public void setTafsirAyahTranslation(String tafsirAyahTranslation)
    {
        this.tafsirAyahTranslation = tafsirAyahTranslation;
    }

    public void setTafsirID(int tafsirID)
    {
        this.tafsirID = tafsirID;
    }

    public void setTafsirSurahNo(int tafsirSurahNo)
    {
        this.tafsirSurahNo = tafsirSurahNo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the one the Parcel constructor reads back, so the ints have to stay first
        // and the strings after them.
        dest.writeInt(tafsirID);
        dest.writeInt(tafsirAyahNo);
        dest.writeInt(tafsirSurahNo);
        dest.writeString(tafsirAyahArabic);
        dest.writeString(tafsirAyahTranslation);
        dest.writeString(tafsirAyahText);
    }
}
