/*
 * Holds the application-wide entry point: onCreate records this object in a static field and gets
 * the bookmark, tafsir and search stores from their getInstance factories using the application
 * context. Any caller of getInstance() before onCreate has run gets null.
 */
package com.dallato.holyquran;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.dallato.holyquran.database.BookmarkStore;
import com.dallato.holyquran.database.SearchStore;
import com.dallato.holyquran.database.TafsirStore;

public class AppController extends Application {

    @SuppressLint("StaticFieldLeak")
    private static AppController instance;

    private static BookmarkStore bookmarkStore;

    private SearchStore searchStore;
    private TafsirStore tafsirStore;

    private Context appContext;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public BookmarkStore getBookmarkStore() {
        return bookmarkStore;
    }

    /**
     * Calls open() on the store on every access before returning it, so callers always receive an
     * opened store; the bookmark getter makes no such call.
     */
    public SearchStore getSearchStore() {
        searchStore.open();
        return searchStore;
    }

    public TafsirStore getTafsirStore() {
        tafsirStore.open();
        return tafsirStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        appContext = getApplicationContext();
        bookmarkStore = BookmarkStore.getInstance(appContext);
        tafsirStore = TafsirStore.getInstance(appContext);
        searchStore = SearchStore.getInstance(appContext);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
