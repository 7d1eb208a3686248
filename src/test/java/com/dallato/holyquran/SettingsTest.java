/*
 * Robolectric tests of the settings screen and its effects: switches, font and size pickers,
 * colour pickers, resetting everything, and the translation switch as seen in the reader and the
 * tafsir. Stored settings persist across the activities built within one test, so the steps and
 * their order are part of each check.
 */
package com.dallato.holyquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.activities.SurahIndexActivity;
import com.dallato.holyquran.activities.SurahReadActivity;
import com.dallato.holyquran.activities.TafsirDetailActivity;
import com.dallato.holyquran.activities.TafsirIndexActivity;
import com.dallato.holyquran.constants.PreferenceKeys.AdsSettings;
import com.dallato.holyquran.constants.PreferenceKeys.Defaults;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the click's posted work, such as dialogs, dismissals and preference writes,
        // finish before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View firstRow(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows may be bound after setup returns, so the helper waits until the list has at least
        // one child before taking the first.
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void switchesStoreTheirSettings() {
        SettingActivity activity = open();
        // Three parallel arrays: index i pairs a row with its switch and its stored key.
        int[] rows = {R.id.llTransliteration, R.id.llTranslation, R.id.llLastRead};
        int[] switches = {R.id.swTransliteration, R.id.swTranslation, R.id.swLastRead};
        String[] keys = {AdsSettings.transliterationKey, AdsSettings.translationKey, AdsSettings.lastReadKey};
        for (int i = 0; i < rows.length; i++) {
            SwitchCompat toggle = activity.findViewById(switches[i]);
            // All three switches start on because their defaults are true.
            assertTrue(toggle.isChecked());
            // The row itself is tapped rather than the switch, and that alone flips the switch.
            tap(activity, rows[i]);
            assertFalse(toggle.isChecked());
            // Reading with a fallback of true proves that false was actually written.
            assertFalse(AppUtils.getBooleanSetting(keys[i], true));
            // Keys after i are still true, so each row changes only its own setting.
            for (int j = i + 1; j < keys.length; j++) {
                assertTrue(AppUtils.getBooleanSetting(keys[j], true));
            }
        }
        // Tapping the translation switch directly also stores its value, turning it back on.
        tap(activity, R.id.swTranslation);
        assertTrue(AppUtils.getBooleanSetting(AdsSettings.translationKey, false));

        // A fresh activity reads the stored values: transliteration and last read off, translation
        // on.
        SettingActivity again = open();
        assertFalse(((SwitchCompat) again.findViewById(R.id.swTransliteration)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.swTranslation)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.swLastRead)).isChecked());
    }

    @Test
    public void fontAndSizeChoicesAreStoredAndShown() {
        SettingActivity activity = open();
        int[] rows = {R.id.llArabicFont, R.id.llArabicSize, R.id.llEnglishFont, R.id.llEnglishSize};
        int[] shown = {R.id.tvArabicFont, R.id.tvArabicSize, R.id.tvEnglishFont, R.id.tvEnglishSize};
        String[] keys = {AdsSettings.arabicFontKey, AdsSettings.arabicSizeKey, AdsSettings.englishFontKey,
                AdsSettings.englishSizeKey};
        int[] current = {Defaults.defaultArabicFont(), Defaults.defaultArabicSize(), Defaults.defaultEnglishFont(),
                Defaults.defaultEnglishSize()};
        // Arabic and English sizes share sizeArray, while each language has its own font array.
        int[] names = {R.array.arabicFontArray, R.array.sizeArray, R.array.englishFontArray, R.array.sizeArray};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            // The dialog opens with the current value checked, here the default index for each
            // row.
            assertEquals(current[i], list.getCheckedItemPosition());
            // Picking index 2 closes the dialog, stores 2 and shows entry 2 of the matching array
            // on the row.
            list.performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(2, AppUtils.getIntSetting(keys[i], -1));
            assertEquals(activity.getResources().getStringArray(names[i])[2],
                    ((TextView) activity.findViewById(shown[i])).getText().toString());
        }
        // Dividing the pixel text size by scaledDensity gives sp. After index 2 of sizeArray is
        // picked, both samples measure 16 sp.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(16f, ((TextView) activity.findViewById(R.id.tvArabicSample)).getTextSize() / density, 0.01f);
        assertEquals(16f, ((TextView) activity.findViewById(R.id.tvEnglishSample)).getTextSize() / density, 0.01f);
    }

    @Test
    public void pickedColoursAreStoredAndShown() {
        SettingActivity activity = open();
        // Each case is {row, swatch view, sample text, ARGB colour to pick}.
        int[][] cases = {{R.id.llArabicColor, R.id.tvArabicColor, R.id.tvArabicSample, 0xFFB71C1C},
                {R.id.llEnglishColor, R.id.tvEnglishColor, R.id.tvEnglishSample, 0xFF1B5E20}};
        String[] keys = {AdsSettings.arabicColorKey, AdsSettings.englishColorKey};
        for (int i = 0; i < cases.length; i++) {
            int colour = cases[i][3];
            tap(activity, cases[i][0]);
            // Swatches in the dialog's custom view are found by a tag equal to their colour int.
            // Picking one only selects it, and the positive button confirms.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((ViewGroup) dialog.findViewById(R.id.custom)).findViewWithTag(colour).performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(colour, AppUtils.getIntSetting(keys[i], 0));
            // The swatch is checked through its ColorDrawable background and the sample through
            // its text colour.
            assertEquals(colour, ((ColorDrawable) activity.findViewById(cases[i][1]).getBackground()).getColor());
            assertEquals(colour, ((TextView) activity.findViewById(cases[i][2])).getCurrentTextColor());
        }
    }

    @Test
    public void resetWritesEveryDefaultAndRestartsAtTheDashboard() {
        String[] flags = {AdsSettings.transliterationKey, AdsSettings.translationKey, AdsSettings.lastReadKey,
                AdsSettings.keepOnScreenKey};
        boolean[] flagDefaults = {Defaults.defaultTransliteration(), Defaults.defaultTranslation(),
                Defaults.defaultLastRead(), Defaults.defaultKeepOnScreen()};
        String[] values = {AdsSettings.arabicFontKey, AdsSettings.arabicSizeKey, AdsSettings.arabicColorKey,
                AdsSettings.englishFontKey, AdsSettings.englishSizeKey, AdsSettings.englishColorKey};
        int[] valueDefaults = {Defaults.defaultArabicFont(), Defaults.defaultArabicSize(),
                Defaults.defaultArabicColor(), Defaults.defaultEnglishFont(), Defaults.defaultEnglishSize(),
                Defaults.defaultEnglishColor()};
        // Non-default values are stored first, so a passing reset must have changed every key.
        for (int i = 0; i < flags.length; i++) {
            AppUtils.saveBooleanSetting(flags[i], !flagDefaults[i]);
        }
        for (String key : values) {
            // None of the int defaults equals 1, so every value here differs from its default.
            AppUtils.saveIntSetting(key, 1);
        }
        SettingActivity activity = open();

        tap(activity, R.id.tvResetTheme);
        // The negative button cancels: the Arabic font stays 1 and the activity keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppUtils.getIntSetting(AdsSettings.arabicFontKey, -1));
        assertFalse(activity.isFinishing());

        tap(activity, R.id.tvResetTheme);
        // The positive button writes every default, restarts at the dashboard and finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < flags.length; i++) {
            // The fallback is the opposite of the default, so a missing key fails the check as
            // well.
            assertEquals(flags[i], flagDefaults[i], AppUtils.getBooleanSetting(flags[i], !flagDefaults[i]));
        }
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], valueDefaults[i], AppUtils.getIntSetting(values[i], -1));
        }
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent carries exactly NEW_TASK and CLEAR_TASK, which replaces the whole
        // task with a new dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void translationSwitchReachesTheReaderAndTheTafsir() {
        // Search is switched off before any screen opens, so the reader is entered from the index
        // alone.
        SearchSession.setSearchActive(false);
        // Translation starts on by default, so one tap on its row turns it off for the screens
        // opened next.
        tap(open(), R.id.llTranslation);

        Activity index = Robolectric.buildActivity(SurahIndexActivity.class).setup().get();
        // Tapping the first surah starts the reader, and TestSupport.follow builds that started
        // activity.
        firstRow(index).performClick();
        View verse = firstRow(TestSupport.follow(index, SurahReadActivity.class));
        assertTrue(((TextView) verse.findViewById(R.id.tvAyah)).getText().length() > 0);
        // Only translation is hidden. Transliteration keeps its default and still shows.
        assertEquals(View.VISIBLE, verse.findViewById(R.id.tvTransliteration).getVisibility());
        assertEquals(View.GONE, verse.findViewById(R.id.tvTranslation).getVisibility());

        Activity tafsirIndex = Robolectric.buildActivity(TafsirIndexActivity.class).setup().get();
        firstRow(tafsirIndex).performClick();
        Activity tafsir = TestSupport.follow(tafsirIndex, TafsirDetailActivity.class);
        // Waits for tvTafsir to exist before reading it.
        TestSupport.idleUntil(() -> tafsir.findViewById(R.id.tvTafsir) != null);
        assertTrue(((TextView) tafsir.findViewById(R.id.tvTafsir)).getText().length() > 0);
        // The tafsir hides its whole translation card when translation is off.
        assertEquals(View.GONE, tafsir.findViewById(R.id.cvTranslation).getVisibility());
    }
}
