/*
 * Static helpers that reach Android through the application context held by AppController. They
 * read and write user settings in a single preferences file via PrefsHelper, and turn stored font,
 * size and color choices into values applied to Arabic and translation text views. Other helpers
 * animate view heights for expand and collapse, clean verse text before HTML rendering, and build
 * and check per-verse audio file names in the app's private directory. The rest start share,
 * store, browser and email activities.
 */
package com.dallato.holyquran.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.constants.PreferenceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class AppUtils {

    //Save Setting Preferences
    public static void saveIntSetting(String key, int value) {

        // All three setters write to the same preferences file the getters below read, so a saved
        // value is returned by the matching getter for the same key.
        PrefsHelper.putIntPref(PreferenceKeys.AdsSettings.prefsName, key, value);
    }

    public static void saveStringSetting(String key, String value) {

        PrefsHelper.putStringPref(PreferenceKeys.AdsSettings.prefsName, key, value);
    }

    public static void saveBooleanSetting(String key, boolean value) {

        PrefsHelper.putBooleanPref(PreferenceKeys.AdsSettings.prefsName, key, value);
    }

    public static void shareText(String text) {
        try {
            // The text is wrapped in a chooser. FLAG_ACTIVITY_NEW_TASK is set on both intents
            // because they are started from the application context, not an Activity. Any failure,
            // including no app able to share, is printed and ignored.
            Intent txtIntent = new Intent(Intent.ACTION_SEND);
            txtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            txtIntent.setType("text/plain");
            txtIntent.putExtra(Intent.EXTRA_TEXT, text);
            Intent shareIntent = Intent.createChooser(txtIntent, AppController.getInstance().getAppContext().getResources().getString(R.string.app_name));
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Toast Message
    public static void showToast(String message) {
        // Uses the application context, so it works without an Activity; the toast is centered and
        // shown for the long duration.
        Toast toast = Toast.makeText(AppController.getInstance().getAppContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns an unstarted animator. On each frame it writes the animated integer into the view's
     * layout height and reassigns the params so the view is laid out again. Callers add their own
     * end listener and start it.
     */
    private static ValueAnimator createHeightAnimator(int start, int end, View targetView) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator.getAnimatedValue();

            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            layoutParams.height = value;
            targetView.setLayoutParams(layoutParams);
        });

        return animator;
    }


    /**
     * Returns false at the first name missing from the Quran directory and true when all exist, so
     * an empty list yields true. The directory lookup also creates the folder if absent.
     */
    public static boolean checkFilesExist(ArrayList<String> fileNames) {

        String path = getQuranDirectory();
        for (int i = 0; i < fileNames.size(); i++) {

            File file = new File(path + File.separator + fileNames.get(i));

            if (!file.exists()) {

                return false;
            }
        }

        return true;
    }

    /**
     * @param view The expanded view to collapse
     */
    public static void collapse(final View view) {
        // A view that is already GONE is left untouched, so a repeated collapse does not animate
        // from a zero height.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        // Animates from the current on-screen height down to zero and hides the view only at the
        // end. The layout height stays zero afterwards, and expand overrides it by animating up
        // from zero.
        ValueAnimator valueAnimator = createHeightAnimator(view.getHeight(), 0, view);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.start();
    }

    /**
     * @param view The view to expand
     */
    public static void expand(final View view) {
        // The view must be VISIBLE before measuring so it takes part in layout during the
        // animation.
        view.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED in both directions gives the view's natural height without
        // parent limits, and that height becomes the animation target.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ValueAnimator valueAnimator = createHeightAnimator(0, view.getMeasuredHeight(), view);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Switching back to WRAP_CONTENT when done lets the view resize later as its
                // content changes, instead of staying pinned at the measured height.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.start();
    }


    /**
     * Cleanup runs only when the text ends with an opening parenthesis; any other text goes
     * straight to HTML. The deprecation warning is suppressed for the one-argument fromHtml used
     * on older releases.
     */
    @SuppressWarnings("deprecation")
    public static Spanned formatHtml(String text) {

        // A leading closing parenthesis is dropped and the rest trimmed before the end check.
        if(text.startsWith(")")) {

            text = text.substring(1);
            text = text.trim();
        }

        if(text.endsWith("(")) {

            // Every kind of line break becomes a break tag, with CRLF and LFCR each counted as one
            // break, so HTML rendering keeps the lines.
            text = text.replaceAll("(\r\n|\n\r|\r|\n)", "<br/>");
            text = text.replace("...", "");
            text = text.replace("(\u0661)", "");
            text = text.replace(" <br/>", "<br/>");
            text = text.replace("<br/> ", "<br/>");
            // Each replacement runs once, left to right, so runs of break tags shrink rather than
            // always ending as one. Four tags become two after the triple replace and one after
            // the double.
            text = text.replace("<br/><br/><br/>", "<br/>");
            text = text.replace("<br/><br/>", "<br/>");
            text = text.replace("<br/>  <br/>", "<br/>");
            text = text.replace("<br/> <br/>", "<br/>");

            // Removes the trailing parenthesis that selected this branch, then trims. For example,
            // "a\n\nb(" becomes "a<br/><br/>b(", then "a<br/>b(", then "a<br/>b".
            text = text.substring(0, text.length() - 1);
            text = text.trim();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // FROM_HTML_MODE_LEGACY gives the same spacing as the older one-argument call, so
            // output matches on both sides of the version check.
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {

            return Html.fromHtml(text);
        }
    }


    public static String getQuranDirectory() {

        // The folder sits under the app's internal files directory, whose parent already exists,
        // so mkdir is enough. Every call checks for the folder, creates it if needed, and logs
        // whether creation succeeded.
        String path = AppController.getInstance().getAppContext().getFilesDir().toString() + "/QuranApp";

        File newdir = new File(path);
        if (!newdir.isDirectory()) {
            boolean result = newdir.mkdir();
            Log.d("TAG", "dir = " + result);
        }

        return path;
    }


    //Set Arabic Text Properties
    public static int getArabicTextColor() {

        // Returns the stored color int, or the PreferenceKeys default when none was saved.
        return getIntSetting(PreferenceKeys.AdsSettings.arabicColorKey, PreferenceKeys.Defaults.defaultArabicColor());
    }

    public static Typeface getArabicTypeface() {

        int arabicFontChoice = getIntSetting(PreferenceKeys.AdsSettings.arabicFontKey, PreferenceKeys.Defaults.defaultArabicFont());
        Typeface arabicTypeface = null;

        // Maps a stored index from 0 to 5 to a bundled font asset, and any other value returns
        // null. A new Typeface is loaded from assets on every call.
        switch (arabicFontChoice) {

            case 0:
                arabicTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/_PDMS_Saleem_QuranFont.ttf");
                break;

            case 1:
                arabicTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/XBZarIndoPak.ttf");
                break;

            case 2:
                arabicTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/Muhammadi.ttf");
                break;

            case 3:
                arabicTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/Al_Qalam.ttf");
                break;

            case 4:
                arabicTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/noore-huda.ttf");
                break;

            case 5:
                arabicTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/noorehira.ttf");
                break;

            default:
                break;
        }

        return arabicTypeface;
    }

    public static int getArabicTextSize() {
        int arabicSizeChoice = getIntSetting(PreferenceKeys.AdsSettings.arabicSizeKey, PreferenceKeys.Defaults.defaultArabicSize());

        // The stored choice indexes the sizeArray resource of numeric strings. An index past its
        // end throws ArrayIndexOutOfBoundsException, and a non-numeric entry throws
        // NumberFormatException.
        String[] sizeArray = AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray);
        return Integer.parseInt(sizeArray[arabicSizeChoice]);
    }

    //Set Translation Properties
    public static int getTranslationTextColor() {

        return getIntSetting(PreferenceKeys.AdsSettings.englishColorKey, PreferenceKeys.Defaults.defaultEnglishColor());
    }

    public static Typeface getTranslationTypeface() {

        int translationFontChoice = getIntSetting(PreferenceKeys.AdsSettings.englishFontKey, PreferenceKeys.Defaults.defaultEnglishFont());
        Typeface translationTypeface = null;

        // Indexes 0 to 4 map to bundled fonts, and any other value yields null.
        switch (translationFontChoice) {

            case 0:
                translationTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/arial.ttf");
                break;

            case 1:
                translationTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/times.ttf");
                break;

            case 2:
                translationTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/halvetica.ttf");
                break;

            case 3:
                translationTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/verdana.ttf");
                break;

            case 4:
                translationTypeface = Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/tahoma.ttf");
                break;


            default:
                break;
        }

        return translationTypeface;
    }

    public static int getTranslationTextSize() {

        int translationSizeChoice = getIntSetting(PreferenceKeys.AdsSettings.englishSizeKey, PreferenceKeys.Defaults.defaultEnglishSize());

        // Uses the same size table as the Arabic text, so both settings share one index scale.
        String[] sizeArray = AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray);
        return Integer.parseInt(sizeArray[translationSizeChoice]);
    }


    public static Typeface getDefaultTypeface() {

        return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/Muhammadi.ttf");
    }


    /**
     * Each name is the three-digit surah number, then the three-digit verse number, then .mp3. The
     * loop starts at verse 0, so every surah except 1 and 9 gets one extra file. For example,
     * surah 5 with 3 verses gives 005000.mp3 to 005003.mp3, four names, while surah 1 with 7
     * verses gives 001001.mp3 to 001007.mp3. The format uses the default locale, whose lint
     * warning is suppressed.
     */
    @SuppressLint("DefaultLocale")
    public static ArrayList<String> buildAudioFileNames(SurahIndexObject surahIndexObject) {

        ArrayList<String> fileNames = new ArrayList<>();

        int ayaCount = surahIndexObject.getAyas();
        int surahNo = surahIndexObject.getSurahNo();

        String surahNoString = String.format("%03d", surahNo);

        for (int ayaNo = 0; ayaNo <= ayaCount; ayaNo++) {

            if (surahNo == 1 && ayaNo == 0) {

                continue;

            } else if (surahNo == 9 && ayaNo == 0) {

                continue;
            }

            String ayaNoString = String.format("%03d", ayaNo);
            fileNames.add(surahNoString + ayaNoString + ".mp3");
        }

        return fileNames;
    }

    /**
     * Reads from the same file the save methods write, and returns the default when the key is
     * absent.
     */
    public static int getIntSetting(String key, int defaultValue) {

        return PrefsHelper.getIntPref(PreferenceKeys.AdsSettings.prefsName, key, defaultValue);
    }

    public static String getStringSetting(String key, String defaultValue) {

        return PrefsHelper.getStringPref(PreferenceKeys.AdsSettings.prefsName, key, defaultValue);
    }

    public static boolean getBooleanSetting(String key, boolean defaultValue) {

        return PrefsHelper.getBooleanPref(PreferenceKeys.AdsSettings.prefsName, key, defaultValue);
    }

    public static String formatDownloadProgress(long downloaded, long downloadTotal) {

        return formatMegabytes(downloaded) + "/" + formatMegabytes(downloadTotal);
    }

    /**
     * Divides by 1048576, the bytes in a mebibyte, and prints two decimals; Locale.ENGLISH keeps a
     * dot as the decimal separator. For example, 1572864 gives "1.50Mb", so
     * formatDownloadProgress(1572864, 10485760) returns "1.50Mb/10.00Mb".
     */
    private static String formatMegabytes(long value) {

        return String.format(Locale.ENGLISH, "%.2fMb", value / 1048576.0);
    }

    public static Typeface getUrduTypeface() {

        // Loads the same asset as Arabic font choice 1.
        return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/XBZarIndoPak.ttf");
    }

    public static boolean isKeepScreenOn() {

        return getBooleanSetting(PreferenceKeys.AdsSettings.keepOnScreenKey, PreferenceKeys.Defaults.defaultKeepOnScreen());
    }


    //Rate Our App
    public static void rateApp() {
        String appPackageName = AppController.getInstance().getAppContext().getPackageName();

        // Tries the store app's market scheme first. If no activity handles it,
        // ActivityNotFoundException leads to the store's web page. That second launch sits outside
        // any try, so a failure there propagates to the caller.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(intent);
        }
    }

    //OpenUrl
    public static void openUrl(String url) {
        // Any failure, such as no app able to open the address, is printed and swallowed, so the
        // caller gets no signal.
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(webIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //SendEmail
    @SuppressLint("IntentReset")
    public static void sendEmail(String email) {
        try {
            String[] recipients = new String[]{email};

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.setData(Uri.parse("mailto:"));
            // setType clears the mailto data set on the line above, so the intent is matched by
            // MIME type alone; the IntentReset lint warning for this is suppressed.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppController.getInstance().getAppContext().getResources().getString(R.string.app_name));

            // Both the send intent and its chooser carry NEW_TASK because the start uses the
            // application context.
            Intent chooserIntent = Intent.createChooser(emailIntent, "Sending email...");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(chooserIntent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads three settings on each call, and setTextSize treats the number as scaled pixels. A
     * null typeface from an unknown font choice is passed straight to the view.
     */
    public static void applyArabicStyle(AppCompatTextView textView) {
        textView.setTypeface(AppUtils.getArabicTypeface());
        textView.setTextSize(AppUtils.getArabicTextSize());
        textView.setTextColor(AppUtils.getArabicTextColor());
    }

    /**
     * Works like applyArabicStyle but reads the translation settings.
     */
    public static void applyTranslationStyle(AppCompatTextView textView) {
        textView.setTypeface(AppUtils.getTranslationTypeface());
        textView.setTextSize(AppUtils.getTranslationTextSize());
        textView.setTextColor(AppUtils.getTranslationTextColor());
    }

}
