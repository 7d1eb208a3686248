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
     * @param topicOne object 1
     * @param topicTwo object 2
     * @return sorting order integer
     */
    public int compare(SearchDetailObject topicOne, SearchDetailObject topicTwo) {

        // Subtracts surah numbers. Comparing 9 with 4 gives 5, so results run in ascending surah
        // order, and ties return 0.
        return topicOne.getSurahNo() - topicTwo.getSurahNo();
    }
}
