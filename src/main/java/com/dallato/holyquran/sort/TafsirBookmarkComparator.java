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
     * @param first object 1
     * @param second object 2
     * @return sorting order integer
     */
    public int compare(TafsirBookmarkObject first, TafsirBookmarkObject second) {

        // Orders by surah number alone. Comparing 3 with 3 gives 0, so bookmarks within one surah
        // compare equal whatever their verse.
        return first.getSurahNo() - second.getSurahNo();
    }
}
