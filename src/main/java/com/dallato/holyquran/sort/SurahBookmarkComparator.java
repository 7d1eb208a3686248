package com.dallato.holyquran.sort;

import com.dallato.holyquran.entity.SurahBookmarkObject;

import java.util.Comparator;

/**
 * Provide comparator for comparing surah numbers
 *
 */
public class SurahBookmarkComparator implements Comparator<SurahBookmarkObject> {

    /**
     * compare surah numbers to arrange results in ascending order
     * @param first object 1
     * @param second object 2
     * @return sorting order integer
     */
    public int compare(SurahBookmarkObject first, SurahBookmarkObject second) {

        // Returns the difference of surah numbers. Surah 2 against surah 5 gives -3, so lower
        // numbers sort first, and equal numbers give 0.
        return first.getSurahNo() - second.getSurahNo();
    }
}
