/*
 * Decides from launch data stored in the "apprater" shared preferences whether to ask the user
 * about the app, then runs a two-step dialog flow. A static method records each launch and the
 * first-launch time. The constructor reads those values and the skip count, and if they qualify it
 * schedules the first dialog three seconds later. Yes leads to a second dialog offering the Google
 * Play page, while no loads the negative-rating URL in the web view. Each answer writes a new skip
 * count through one editor shared by all listeners.
 */
package pl.zentalin.android.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.format.DateUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pl.zentalin.android.config.AppConfig;
import pl.zentalin.android.webview.AppWebView;

public class AppRatingDialog {

    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final int DAYS_TO_WAIT_IF_USER_TEMPORARILY_SKIPS = 5;
    private static final int ALLOWED_SKIPS = 2;
    private static final int DELAY_SECONDS_AFTER_LAUNCH = 3;

    /**
     * When true, the constructor shows the prompt no matter what the counts, dates or skips are.
     */
    private final boolean askAboutRatingEveryTimeForDebugging = false;

    private final AppConfig appConfig;
    private final AppWebView appWebView;
    /**
     * Loaded once at construction. Listeners store this value plus an increment but never update
     * the field itself, so a stored count of ALLOWED_SKIPS or more stops all later prompts.
     */
    private long skippedCount = 0;

    public AppRatingDialog(AppConfig appConfig, AppWebView appWebView) {
        this.appConfig = appConfig;
        this.appWebView = appWebView;

        Context appContext = appConfig.getContext();
        SharedPreferences prefs = appContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count", 0);
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        skippedCount = prefs.getLong("skipped_count", 0);

        // Wait at least 2 days before opening.
        // If user requested later, wait a multiple of n days per postponement,
        // eventually show up only %ALLOWED_SKIPS% times.
        if (askAboutRatingEveryTimeForDebugging ||
                (skippedCount < ALLOWED_SKIPS && launch_count >= LAUNCHES_UNTIL_PROMPT &&
                        System.currentTimeMillis() >= date_firstLaunch +
                                (2 * DateUtils.DAY_IN_MILLIS) +
                                (DAYS_TO_WAIT_IF_USER_TEMPORARILY_SKIPS * DateUtils.DAY_IN_MILLIS
                                        * skippedCount))) {
            // Example: with at least 3 launches and skippedCount 1, the prompt appears once 2 + 5
            // × 1 = 7 days have passed since the first launch. With skippedCount 0, only the 2-day
            // wait applies.
            showDoYouLikeAppDialog(editor);
        }
    }

    /**
     * Adds one to launch_count on each call. The current time is stored as the first launch only
     * while the stored value is still 0, so later calls keep the earliest date.
     */
    public static void updateDateOfAppFirstLaunchAndLaunchNumber(Activity mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        editor.apply();
    }

    private void showDoYouLikeAppDialog(final SharedPreferences.Editor editor) {
        // The no-argument Handler binds to the calling thread's Looper, so the dialog is built on
        // that thread after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Do something after 3 seconds
                AlertDialog.Builder builder = new AlertDialog.Builder(appConfig.getContext());
                builder.setMessage(appConfig.getAppLanguageResourceInteger("doULikeAppMsg"));
                builder.setCancelable(true);

                builder.setPositiveButton(appConfig.getAppLanguageResourceInteger("dialogYes"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showWouldYouLikeToRateInGooglePlayDialog(editor);
                            }
                        });
                builder.setNegativeButton(appConfig.getAppLanguageResourceInteger("dialogNo"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Adding ALLOWED_SKIPS raises the count to at least 2. That fails
                                // the skippedCount < ALLOWED_SKIPS check on every later launch, so
                                // a user who answers no is not asked again.
                                editor.putLong("skipped_count", skippedCount + ALLOWED_SKIPS);
                                editor.apply();
                                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + " Loading negative rate form " +
                                        appConfig.getNegativeRateUrl());
                                appWebView.loadUrlAndRequestFocus(appConfig.getNegativeRateUrl());
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing without choosing counts as one skip. Each skip adds 5 days to
                        // the wait, and two skips end the prompts.
                        editor.putLong("skipped_count", skippedCount + 1);
                        editor.apply();
                    }
                });

                // The runnable fires 3000 ms after scheduling, when the context may already be
                // finishing. In that case the dialog is not shown and no skip is recorded.
                if (!appConfig.getContext().isFinishing()) {
                    builder.show();
                }


            }
        }, DELAY_SECONDS_AFTER_LAUNCH * DateUtils.SECOND_IN_MILLIS);
    }

    private void showWouldYouLikeToRateInGooglePlayDialog(final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appConfig.getContext());
        builder.setMessage(appConfig.getAppLanguageResourceInteger("rateApp"));
        builder.setCancelable(true);
        builder.setPositiveButton(appConfig.getAppLanguageResourceInteger("dialogYes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adding 100 leaves the count far above ALLOWED_SKIPS, so once the user
                        // chooses to rate, the prompt never returns.
                        editor.putLong("skipped_count", skippedCount + 100);
                        editor.apply();

                        GooglePlayAppPage.openAppPageInGooglePlay(appConfig.getContext());
                    }
                });
        builder.setNegativeButton(appConfig.getAppLanguageResourceInteger("dialogRemindLater"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remind later is treated like a cancel: it adds one skip and lengthens
                        // the next wait by DAYS_TO_WAIT_IF_USER_TEMPORARILY_SKIPS.
                        editor.putLong("skipped_count", skippedCount + 1);
                        editor.apply();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                editor.putLong("skipped_count", skippedCount + 1);
                editor.apply();
            }
        });

        // Here the dialog opens straight from a button click with no delay, but the same finishing
        // check still applies.
        if (!appConfig.getContext().isFinishing()) {
            builder.show();
        }
    }
}
