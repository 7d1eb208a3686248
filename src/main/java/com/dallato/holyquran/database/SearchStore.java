/*
 * Queries the bundled search database for verse text matches, topic lists with verse counts, and
 * the verses under one topic. getInstance creates a single instance holding a
 * SearchDatabaseHelper, but no connection exists until open() is called; until then every query
 * returns an empty list. Each query walks its cursor row by row and fills entity objects by column
 * name.
 */
package com.dallato.holyquran.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallato.holyquran.entity.SearchDetailObject;
import com.dallato.holyquran.entity.SearchTopicObject;

import java.util.ArrayList;
import java.util.List;

public class SearchStore {

    private static SearchStore instance;
    private final SQLiteOpenHelper helper;
    /**
     * Null until open() runs; shared by all three queries.
     */
    private SQLiteDatabase database;

    private SearchStore(Context context){
        this.helper=new SearchDatabaseHelper(context);
    }

    /**
     * Only the first call's Context is used; later calls return the same instance.
     */
    public static SearchStore getInstance(Context context){
        if(instance==null){
            instance=new SearchStore(context);
        }
        return instance;
    }

    //Search the terms in the search database
    public List<SearchDetailObject> searchVerses(String queryString){
        List<SearchDetailObject> searchDetailObjects = new ArrayList<>();
        String query="SELECT * FROM search_quran_table WHERE verse_text LIKE ? AND verse_no != 0";
        if(database!=null && database.isOpen()){
            // The term is wrapped in % wildcards and passed as a bound argument, so searching
            // mercy matches any verse_text containing it; an empty term becomes %% and matches
            // every non-null verse_text, while rows with verse_no 0 are left out.
            Cursor cursor =database.rawQuery(query, new String[]{"%"+queryString+"%"});
            if (cursor != null){
                for(int i=0;i<cursor.getCount();i++){
                    cursor.moveToNext();
                    SearchDetailObject item = new SearchDetailObject();
                    item.setId(cursor.getInt(cursor.getColumnIndex("index_id")));
                    item.setSurahNo(cursor.getInt(cursor.getColumnIndex("surah_no")));
                    item.setJuzNo(cursor.getInt(cursor.getColumnIndex("juz_no")));
                    item.setVerseNo(cursor.getInt(cursor.getColumnIndex("verse_no")));
                    item.setEnglishWords(cursor.getString(cursor.getColumnIndex("verse_text")));
                    searchDetailObjects.add(item);
                }
                cursor.close();
            }
        }
        return searchDetailObjects;
    }

    //Open a write-able connection with SearchDatabaseHelper
    public void open(){
        // Must run before any query; getWritableDatabase creates the local copy of the asset
        // database on first use.
        this.database=helper.getWritableDatabase();
    }



    public List<SearchTopicObject> getTopics() {
        List<SearchTopicObject> topics=new ArrayList<>();
        String query="SELECT * FROM topics_main_table"+" ORDER BY topic_name";
        if(database!=null && database.isOpen()){

            Cursor cursor =database.rawQuery(query, null);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    SearchTopicObject topicObject = new SearchTopicObject();
                    topicObject.setTopicID(cursor.getInt(cursor.getColumnIndex("topic_id")));
                    topicObject.setTopicName(cursor.getString(cursor.getColumnIndex("topic_name")));
                    // One extra COUNT query runs per topic, so 50 topics cost 51 queries; a topic
                    // with no detail rows still gets a count of 0.
                    String queryCount = "SELECT COUNT(*) FROM topics_detail_table" + " WHERE topic_id = " + topicObject.getTopicID();
                    Cursor countCursor = database.rawQuery(queryCount, null);
                    if (countCursor != null) {
                        // COUNT(*) always returns exactly one row, so moveToFirst lands on it and
                        // column 0 holds the count.
                        countCursor.moveToFirst();
                        topicObject.setTopicVerseCount(countCursor.getInt(0));
                        countCursor.close();
                    }
                    topics.add(topicObject);
                }
                cursor.close();
            }
        }
        return topics;
    }

    public List<SearchDetailObject> getTopicDetails(int topicID){
        List<SearchDetailObject> topicDetailList=new ArrayList<>();
        // Each detail row gives a juz, surah and verse position for the topic; unlike
        // searchVerses, no verse text is read here.
        String query="SELECT * FROM topics_detail_table"+" WHERE topic_id = "+ topicID;
        if(database!=null && database.isOpen()){
            Cursor cursor =database.rawQuery(query, null);
            if(cursor!=null){
                for(int i=0;i<cursor.getCount();i++){
                    cursor.moveToNext();
                    SearchDetailObject item = new SearchDetailObject();
                    // Here the id holds topic_detail_id, not index_id as in searchVerses.
                    item.setId(cursor.getInt(cursor.getColumnIndex("topic_detail_id")));
                    item.setTopicID(cursor.getInt(cursor.getColumnIndex("topic_id")));
                    item.setJuzNo(cursor.getInt(cursor.getColumnIndex("juz_no")));
                    item.setSurahNo(cursor.getInt(cursor.getColumnIndex("surah_no")));
                    item.setVerseNo(cursor.getInt(cursor.getColumnIndex("verse_no")));
                    topicDetailList.add(item);
                }
                cursor.close();
            }
        }
        return topicDetailList;
    }
}
