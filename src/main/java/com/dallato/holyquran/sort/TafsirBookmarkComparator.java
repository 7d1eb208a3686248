package com.dallato.holyquran.sort;

import com.dallato.holyquran.entity.TafsirBookmarkObject;

import java.util.Comparator;

/**
 * Provide comparator for comparing surah numbers
 *
 */
public class TafsirBookmarkComparator implements Comparator<TafsirBookmarkObject> {

    /**
     * compare surah numbers to arrange results in ascending order
     * @param topicOne object 1
     * @param topicTwo object 2
     * @return sorting order integer
     */
    public int compare(TafsirBookmarkObject topicOne, TafsirBookmarkObject topicTwo) {

        // Orders by surah number alone. Comparing 3 with 3 gives 0, so bookmarks within one surah
        // compare equal whatever their verse.
        return topicOne.getSurahNo() - topicTwo.getSurahNo();
    }
}
