package com.dallato.holyquran.database;

import android.content.Context;

class TafsirDatabaseHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    TafsirDatabaseHelper(Context context) {
        // Points this helper at tafsir_ibne_kathir.db with schema version 1.
        super(context, "tafsir_ibne_kathir.db", null, 1);
        setForcedUpgrade(1);
    }
}
