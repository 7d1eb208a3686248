/*
 * Thin static wrappers over Android SharedPreferences used by AppUtils. Each getter opens the
 * named file in private mode from the application context and returns the stored value or the
 * given default. Each setter edits a single key and saves it with apply.
 */
package com.dallato.holyquran.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallato.holyquran.AppController;

/**
 * Each call looks up the named preferences file from the application context.
 */
class PrefsHelper {

    static boolean getBooleanPref(String preferencesName, String key, boolean defaultValue) {
        SharedPreferences preferences = AppController.getInstance().getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    static int getIntPref(String preferencesName, String key, int defaultValue) {
        SharedPreferences preferences = AppController.getInstance().getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * The default comes back only when the key is absent. A key stored under another type makes
     * getString throw ClassCastException.
     */
    static String getStringPref(String preferencesName, String key, String defaultValue) {
        SharedPreferences preferences = AppController.getInstance().getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background. A read
     * right after sees the new value, but nothing reports a failed disk write.
     */
    static void putBooleanPref(String preferencesName, String key, boolean value) {
        SharedPreferences preferences = AppController.getInstance().getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    static void putIntPref(String preferencesName, String key, int value) {
        SharedPreferences preferences = AppController.getInstance().getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    static void putStringPref(String preferencesName, String key, String value) {
        SharedPreferences preferences = AppController.getInstance().getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
