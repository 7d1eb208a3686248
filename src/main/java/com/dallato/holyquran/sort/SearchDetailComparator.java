package com.dallato.holyquran.sort;

import com.dallato.holyquran.entity.SearchDetailObject;

import java.util.Comparator;

/**
 * Class provides comparator for comparing surah numbers
 *
 */
public class SearchDetailComparator implements Comparator<SearchDetailObject> {

    /**
     * compare surah numbers to arrange results in ascending order
     * @param first object 1
     * @param second object 2
     * @return sorting order integer
     */
    public int compare(SearchDetailObject first, SearchDetailObject second) {

        // Subtracts surah numbers. Comparing 9 with 4 gives 5, so results run in ascending surah
        // order, and ties return 0.
        return first.getSurahNo() - second.getSurahNo();
    }
}
