/*
 * Opens the bundled tafsir_ibne_kathir.db asset database; setForcedUpgrade(1) makes upgrades from
 * version 1 recopy the asset.
 */
package com.dallato.holyquran.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class TafsirDatabaseHelper extends SQLiteAssetHelper {

    TafsirDatabaseHelper(Context context) {
        super(context, "tafsir_ibne_kathir.db", null, 1);
        setForcedUpgrade(1);
    }
}
