package com.dallato.holyquran;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.dallato.holyquran.database.BookmarkStore;
import com.dallato.holyquran.database.SearchStore;
import com.dallato.holyquran.database.TafsirStore;

public class AppController extends Application {

    /**
     * Set in onCreate. Until then getInstance returns null.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppController instance;

    /**
     * Static, unlike the other stores.
     */
    private static BookmarkStore database;

    private SearchStore quranManager;
    private TafsirStore preferences;

    private Context appContext;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public BookmarkStore getDatabase() {
        return database;
    }

    /**
     * Each call opens the store again before returning it.
     */
    public SearchStore getQuranManager() {
        quranManager.open();
        return quranManager;
    }

    public TafsirStore getPreferences() {
        preferences.open();
        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        appContext = getApplicationContext();
        // All stores are built from the application context rather than an activity.
        database = BookmarkStore.getInstance(appContext);
        preferences = TafsirStore.getInstance(appContext);
        quranManager = SearchStore.getInstance(appContext);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
