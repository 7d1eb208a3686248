/*
 * Opens the bundled search_quran.db asset database; setForcedUpgrade(1) makes upgrades from
 * version 1 recopy the asset.
 */
package com.dallato.holyquran.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class SearchDatabaseHelper extends SQLiteAssetHelper {

    SearchDatabaseHelper(Context context) {
        super(context, "search_quran.db", null, 1);
        setForcedUpgrade(1);
    }
}
