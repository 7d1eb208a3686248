// Stand-in for the RateThisApp library: counts launches and, after enough days or launches, asks
// the user to rate the app in the store.
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateThisApp {
    private static final String PREFS_NAME = "rate_this_app";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config = new Config();

    public static class Config {
        /**
         * Both criteria are fixed here, unlike the library's Config, which takes the install days
         * and launch count in its constructor.
         */
        private final int criteriaInstallDays = 7;
        private final int criteriaLaunchTimes = 10;
        private int messageId;

        public void setMessage(int messageId) {
            this.messageId = messageId;
        }
    }

    private RateThisApp() {
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        long installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        boolean due = prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.criteriaLaunchTimes
                || System.currentTimeMillis() - installDate >= config.criteriaInstallDays * DAY_MILLIS;
        if (!due || prefs.getBoolean(KEY_OPT_OUT, false)) {
            return;
        }
        // Title and button labels are fixed English text here, unlike the library, which takes
        // them from string resources that Config can override.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Rate this app");
        if (config.messageId != 0) {
            builder.setMessage(config.messageId);
        } else {
            builder.setMessage("If you enjoy this app, please take a moment to rate it.");
        }
        builder.setPositiveButton("Rate now", (dialog, which) -> {
            openStore(context);
            prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
        }).setNeutralButton("Later", (dialog, which) -> prefs.edit()
                .putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                .putInt(KEY_LAUNCH_TIMES, 0)
                .apply()
        ).setNegativeButton("No, thanks", (dialog, which) ->
                prefs.edit().putBoolean(KEY_OPT_OUT, true).apply()
        ).show();
    }

    private static void openStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
