/*
 * Reads tafsir text by surah and keeps tafsir verse bookmarks, both in the same asset-based
 * database opened through TafsirDatabaseHelper. getInstance makes one shared instance, and open()
 * must be called before use: deleteBookmark, insertBookmark and isBookmarked skip their work or
 * return false or 0 without a connection, while getAllBookmarks and getTafsirDetails use the
 * connection without checking it. Because bookmarks live in the asset database, a forced upgrade
 * that recopies the asset replaces them.
 */
package com.dallato.holyquran.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallato.holyquran.entity.TafsirBookmarkObject;
import com.dallato.holyquran.entity.TafsirDetailObject;

import java.util.ArrayList;
import java.util.List;

public class TafsirStore {

    private static TafsirStore instance;
    private final SQLiteOpenHelper helper;
    /**
     * Null until open() runs.
     */
    private SQLiteDatabase database;

    private TafsirStore(Context context){
        this.helper=new TafsirDatabaseHelper(context);
    }

    public static TafsirStore getInstance(Context context){
        if(instance==null){
            instance=new TafsirStore(context);
        }
        return instance;
    }

    //Delete the tafsir bookmark i.e. verse
    public void deleteBookmark(int bookmarkId){
        // Without an open connection the delete is skipped with no signal to the caller.
        if(database!=null && database.isOpen()){
            String[] selectionArgs = {String.valueOf(bookmarkId)};
            // Deletes by the bound id; an id that is not present removes no rows.
            database.delete("bookmark", "id =? ", selectionArgs);
        }
    }

    //Get all the tafsir bookmarks from the tafsir database
    public List<TafsirBookmarkObject> getAllBookmarks(){
        List<TafsirBookmarkObject> tafsirBookmarkObjects = new ArrayList<>();
        String query="SELECT * FROM bookmark";
        // There is no open check here, so open() must already have run or database is null.
        Cursor cursor =database.rawQuery(query, null);
        if (cursor != null){
            for(int i=0;i<cursor.getCount();i++){
                cursor.moveToNext();
                TafsirBookmarkObject item = new TafsirBookmarkObject();
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setSurahNo(cursor.getInt(cursor.getColumnIndex("surah_no")));
                // The ayah_no column fills the object's verse number.
                item.setVerseNo(cursor.getInt(cursor.getColumnIndex("ayah_no")));
                item.setSurahNameArabic(cursor.getString(cursor.getColumnIndex("surah_name_arabic")));
                item.setSurahNameTransliteration(cursor.getString(cursor.getColumnIndex("surah_name_transliteration")));
                item.setSurahNameEnglish(cursor.getString(cursor.getColumnIndex("surah_name_english")));
                tafsirBookmarkObjects.add(item);
            }
            cursor.close();
        }
        return tafsirBookmarkObjects;
    }

    //Load the tafsir items for the given surah no
    public List<TafsirDetailObject> getTafsirDetails(int surahNo){
        List<TafsirDetailObject> tafsirDetailObjects = new ArrayList<>();
        // For surahNo 1 this selects every row with tafsir_surah_no 1, ordered by ayah so the list
        // follows verse order.
        String query="SELECT * FROM tafsir_data_table where tafsir_surah_no="+surahNo +" order by tafsir_ayah_no";
        Cursor cursor =database.rawQuery(query, null);
        if (cursor != null){
            for(int i=0;i<cursor.getCount();i++){
                // The cursor begins before the first row, so each moveToNext moves to row i.
                cursor.moveToNext();
                TafsirDetailObject tafsirDetail = new TafsirDetailObject();
                tafsirDetail.setTafsirID(cursor.getInt(cursor.getColumnIndex("tafsir_id")));
                tafsirDetail.setTafsirAyahNo(cursor.getInt(cursor.getColumnIndex("tafsir_ayah_no")));
                tafsirDetail.setTafsirSurahNo(cursor.getInt(cursor.getColumnIndex("tafsir_surah_no")));
                tafsirDetail.setTafsirAyahText(cursor.getString(cursor.getColumnIndex("tafsir_text")));
                tafsirDetailObjects.add(tafsirDetail);
            }
            cursor.close();
        }
        return tafsirDetailObjects;
    }

    //Insert the tafsir bookmark i.e. verse into the tafsir database
    public long insertBookmark(TafsirBookmarkObject bookmarkObject){
        // Stays 0 when the connection is not open; otherwise insert returns the new row id or -1
        // on failure, so callers see three outcomes.
        long rowId=0;
        if(database!=null && database.isOpen()){
            ContentValues values =new ContentValues();
            values.put("surah_no", bookmarkObject.getSurahNo());
            values.put("ayah_no", bookmarkObject.getVerseNo());
            values.put("surah_name_arabic", bookmarkObject.getSurahNameArabic());
            values.put("surah_name_transliteration", bookmarkObject.getSurahNameTransliteration());
            values.put("surah_name_english", bookmarkObject.getSurahNameEnglish());
            rowId = database.insert("bookmark", null, values);
        }
        return rowId;
    }

    //Check if the given tafsir bookmark i.e. verse is bookmarked or not
    public boolean isBookmarked(TafsirBookmarkObject bookmarkObject){
        if(database!=null && database.isOpen()){
            // A match is any row with the same surah and ayah pair; insertBookmark does not check
            // this first, so repeated inserts still count as one bookmarked verse.
            String query="SELECT * FROM bookmark WHERE surah_no="+bookmarkObject.getSurahNo()+" AND ayah_no="+bookmarkObject.getVerseNo();
            Cursor cursor =database.rawQuery(query, null);
            // The cursor is closed on both branches before returning.
            if(cursor!=null && cursor.getCount()>0){
                cursor.close();
                return true;
            }else{
                if(cursor!=null){
                    cursor.close();
                }
                return false;
            }
        }else{
            return false;
        }
    }

    //Open a write-able connection with TafsirDatabaseHelper
    public void open(){
        // Must run before any read; getWritableDatabase copies the asset database on first use.
        this.database=helper.getWritableDatabase();
    }
}
