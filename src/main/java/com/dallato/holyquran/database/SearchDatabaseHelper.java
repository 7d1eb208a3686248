package com.dallato.holyquran.database;

import android.content.Context;

public class SearchDatabaseHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    SearchDatabaseHelper(Context context) {
        // Points this helper at search_quran.db with schema version 1.
        super(context, "search_quran.db", null, 1);
        setForcedUpgrade(1);
    }
}
