/*
 * Reads and writes verse bookmarks in the bookmark table through one shared writable connection.
 * getInstance builds the single instance on first call, and its constructor opens the database
 * through BookmarkDatabaseHelper, which creates or upgrades the table as needed. The two readers
 * map each row into a SurahBookmarkObject by column name, while insertBookmark and deleteBookmark
 * change rows directly.
 */
package com.dallato.holyquran.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallato.holyquran.entity.SurahBookmarkObject;

import java.util.ArrayList;

public class BookmarkStore {

    /**
     * Shared by all callers; only the Context from the first getInstance call is used to open the
     * database.
     */
    private static BookmarkStore instance;
    private SQLiteDatabase database;

    private BookmarkStore(Context context) {
        BookmarkDatabaseHelper helper = new BookmarkDatabaseHelper(context);
        // Opened once here and kept for the life of the instance; no method in this class closes
        // it.
        this.database = helper.getWritableDatabase();
    }

    public static synchronized BookmarkStore getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkStore(context);
        }
        return instance;
    }

    public ArrayList<SurahBookmarkObject> getAllBookmarks() {
        ArrayList<SurahBookmarkObject> items = new ArrayList<>();
        // Returns an empty list rather than querying when the connection is missing or closed.
        if (database == null || !database.isOpen()) {
            return items;
        }
        String query = "SELECT * FROM bookmark";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            // The cursor starts before the first row, so each moveToNext lands on row i; with 3
            // rows the loop reads rows 0, 1 and 2.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                SurahBookmarkObject item = new SurahBookmarkObject();
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setSurahNo(cursor.getInt(cursor.getColumnIndex("_surah_no")));
                item.setAyahNo(cursor.getInt(cursor.getColumnIndex("_ayah_no")));
                item.setSurahNameArabic(cursor.getString(cursor.getColumnIndex("surah_name_arabic")));
                item.setSurahNameTransliteration(cursor.getString(cursor.getColumnIndex("surah_name_transliteration")));
                item.setSurahNameEnglish(cursor.getString(cursor.getColumnIndex("surah_name_english")));
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    public ArrayList<SurahBookmarkObject> getBookmarksBySurah(int surahNo) {
        ArrayList<SurahBookmarkObject> items = new ArrayList<>();
        // For surahNo 2 this becomes ...WHERE _surah_no=2; a surah with no bookmarks yields an
        // empty list.
        String query = "SELECT * FROM bookmark WHERE _surah_no=" + surahNo;
        if (database == null || !database.isOpen()) {
            return items;
        }
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                SurahBookmarkObject item = new SurahBookmarkObject();
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setSurahNo(cursor.getInt(cursor.getColumnIndex("_surah_no")));
                item.setAyahNo(cursor.getInt(cursor.getColumnIndex("_ayah_no")));
                item.setSurahNameArabic(cursor.getString(cursor.getColumnIndex("surah_name_arabic")));
                item.setSurahNameTransliteration(cursor.getString(cursor.getColumnIndex("surah_name_transliteration")));
                item.setSurahNameEnglish(cursor.getString(cursor.getColumnIndex("surah_name_english")));
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    public long insertBookmark(SurahBookmarkObject bookmarkObject) {
        ContentValues values = new ContentValues();
        values.put("_surah_no", bookmarkObject.getSurahNo());
        values.put("_ayah_no", bookmarkObject.getAyahNo());
        values.put("surah_name_arabic", bookmarkObject.getSurahNameArabic());
        values.put("surah_name_transliteration", bookmarkObject.getSurahNameTransliteration());
        values.put("surah_name_english", bookmarkObject.getSurahNameEnglish());
        // Returns the new _id assigned by AUTOINCREMENT, or -1 if the insert fails; the object's
        // own id is not written.
        return database.insert("bookmark", null, values);
    }

    public void deleteBookmark(int bookmarkId) {
        String id = String.valueOf(bookmarkId);
        // For bookmarkId 5 the statement compares _id with '5'; the integer column converts the
        // text, so row 5 is removed, and an unknown id removes nothing.
        database.execSQL("DELETE FROM bookmark WHERE _id = '" + id + "'");
    }
}
