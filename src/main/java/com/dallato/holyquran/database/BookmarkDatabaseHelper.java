package com.dallato.holyquran.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BookmarkDatabaseHelper extends SQLiteOpenHelper {
    BookmarkDatabaseHelper(Context context) {
        // Version 2 here drives upgrades: a device still holding version 1 gets onUpgrade(1, 2),
        // which wipes every existing bookmark.
        super(context, "AL_QURAN_NAME", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DatabaseHelper", "onCreate()");
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark(_id INTEGER PRIMARY KEY AUTOINCREMENT,_surah_no INTEGER,_ayah_no INTEGER,surah_name_transliteration TEXT,surah_name_arabic TEXT,surah_name_english TEXT )");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA encoding ='windows-1256'");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DatabaseHelper", "onUpgrade()");
        if (newVersion > oldVersion) {
            Log.d(BookmarkStore.class.getName(), "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS bookmark");
            onCreate(db);
        }
    }
}
