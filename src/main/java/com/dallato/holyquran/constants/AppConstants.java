/*
 * Re-exports a bundle key, and forwards the translation preference key and its default to
 * PreferenceKeys, so code using either class reads the same stored setting with the same default.
 */
package com.dallato.holyquran.constants;

public class AppConstants {

    public static class BundleKeys {
        public static final String TAFSIR_DETAIL = "tafsir_detail";
    }

    public static class PreferenceKeys {
        public static final String TRANSLATION_ENABLED =
                com.dallato.holyquran.constants.PreferenceKeys.AdsSettings.translationKey;
    }

    public static class Defaults {
        public static boolean translationEnabled() {
            return com.dallato.holyquran.constants.PreferenceKeys.Defaults.defaultTranslation();
        }
    }
}
