/*
 * Central store of constant strings and numbers: menu tags, stored-setting keys with their
 * defaults, and the juz start table. The static block derives juzIndexes and JUZ_NUMBERS from the
 * two parallel juz arrays when the class loads.
 */
package com.dallato.holyquran.constants;

public class PreferenceKeys {

    public static final String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static final String AYAH_NUMBER_START = "\uFD3F";
    public static final String AYAH_NUMBER_END = "\uFD3E";

    /**
     * Juz starts as {surah, row} in the reader's rows: in surahs 1 and 9 row 0 is verse 1, in the
     * others row 0 is the bismillah and row n is verse n.
     */
    public static final int[] JUZ_START_SURAHS = {1, 2, 2, 3, 4, 4, 5, 6, 7, 8, 9, 11, 12, 15, 17,
            18, 21, 23, 25, 27, 29, 33, 36, 39, 41, 46, 51, 58, 67, 78};
    /**
     * This array is parallel to JUZ_START_SURAHS, and index i is juz i+1. Juz 2 is surah 2 row
     * 142, which is verse 142. Juz 11 is surah 9 row 92, which is verse 93 because surah 9 has no
     * bismillah row.
     */
    public static final int[] JUZ_START_AYAHS = {0, 142, 253, 93, 24, 148, 82, 111, 88, 41, 92, 6, 53, 1, 1,
            75, 1, 1, 21, 56, 46, 31, 28, 32, 47, 1, 31, 1, 1, 1};
    /**
     * Filled by the static block below with one {surah, row} pair per juz, in juz order.
     */
    public static final int[][] juzIndexes = new int[30][];
    /**
     * Has 31 slots so that JUZ_NUMBERS[n] == n for n from 1 to 30. Slot 0 is never written and
     * stays 0.
     */
    public static final int[] JUZ_NUMBERS = new int[31];

    static {
        // Assumes both start arrays have at least 30 entries. A shorter array would throw while
        // the class initialises.
        for (int i = 0; i < 30; i++) {
            juzIndexes[i] = new int[]{JUZ_START_SURAHS[i], JUZ_START_AYAHS[i]};
            JUZ_NUMBERS[i + 1] = i + 1;
        }
    }

    /**
     * Tag strings that tell menu rows apart. REMOVE_ADS has the same value as
     * AdsSettings.productId.
     */
    public static class MenuOption {
        public static final String REMOVE_ADS = "remove_ads";
        public static final String SETTINGS = "settings";
        public static final String ABOUT_US = "about_us";
        public static final String DISCLAIMER = "disclaimer";
        public static final String PRIVACY_POLICY = "privacy_policy";
        public static final String RATE = "rate";
        public static final String SHARE = "share";
        public static final String REPORT = "report";
        public static final String MORE = "more";
    }

    /**
     * Holds the keys of all stored settings, not only ad-related ones, along with the preferences
     * file name.
     */
    public static class AdsSettings {
        public static final String prefsName = "holy_quran_prefs";

        public static final String productId = "remove_ads";
        /**
         * The purchase flag is stored under the product id itself, which is why the tests read and
         * write productId to mark the app paid or unpaid.
         */
        public static final String removeAdsKey = productId;

        public static final String transliterationKey = "show_transliteration";
        public static final String translationKey = "show_translation";
        public static final String lastReadKey = "show_last_read";
        public static final String keepOnScreenKey = "keep_screen_on";

        public static final String arabicFontKey = "arabic_font";
        public static final String arabicSizeKey = "arabic_size";
        public static final String arabicColorKey = "arabic_color";
        public static final String englishFontKey = "english_font";
        public static final String englishSizeKey = "english_size";
        public static final String englishColorKey = "english_color";

        /**
         * Reader last-position keys, without a prefix.
         */
        public static final String LAST_SURAH_ARABIC_NAME = "last_surah_arabic_name";
        public static final String LAST_SURAH_ENGLISH_NAME = "last_surah_english_name";
        public static final String LAST_SURAH_TRANSLITERATION_NAME = "last_surah_name";
        public static final String LAST_SURAH_NUMBER = "last_surah_no";
        public static final String LAST_AYAH_INDEX = "last_ayah_index";

        /**
         * The tafsir last-position keys differ from the reader's only by the "tafsir_" prefix.
         * That prefix keeps the two positions from overwriting each other.
         */
        public static final String LAST_READ_SURAH_ARABIC_NAME = "tafsir_last_surah_arabic_name";
        public static final String LAST_READ_SURAH_ENGLISH_NAME = "tafsir_last_surah_english_name";
        public static final String LAST_READ_SURAH_TRANSLITERATION_NAME = "tafsir_last_surah_name";
        public static final String LAST_READ_SURAH_NO = "tafsir_last_surah_no";
        public static final String LAST_READ_AYAH_NO = "tafsir_last_ayah_no";

        /**
         * The audio last-position keys use the "audio_" prefix, so a third position is kept
         * separately from the reader and tafsir ones.
         */
        public static final String lastSurahArabicName = "audio_last_surah_arabic_name";
        public static final String lastSurahEnglishName = "audio_last_surah_english_name";
        public static final String lastSurahName = "audio_last_surah_name";
        public static final String lastSurahNo = "audio_last_surah_no";
        public static final String lastVerseNo = "audio_last_verse_no";
        public static final String autoPlayNextSurah = "auto_play_next_surah";
    }

    /**
     * Font and size defaults are indexes into arabicFontArray, englishFontArray and sizeArray.
     */
    public static class Defaults {
        public static boolean defaultTransliteration() {
            return true;
        }

        public static boolean defaultTranslation() {
            return true;
        }

        public static boolean defaultLastRead() {
            return true;
        }

        public static boolean defaultKeepOnScreen() {
            return false;
        }

        public static int defaultArabicFont() {
            return 0;
        }

        public static int defaultArabicSize() {
            // Index 5 into sizeArray, whereas the English default is index 3.
            return 5;
        }

        /**
         * The colour defaults are ARGB ints. The leading FF alpha byte makes them fully opaque.
         */
        public static int defaultArabicColor() {
            return 0xFF000000;
        }

        public static int defaultEnglishFont() {
            return 0;
        }

        public static int defaultEnglishSize() {
            return 3;
        }

        public static int defaultEnglishColor() {
            return 0xFF333333;
        }
    }
}
