/*
 * Robolectric tests of the app rating prompt. The prompt is driven by three values in the apprater
 * preferences: launch count, first-launch time and skip count. openProfileAfter seeds those
 * values, launches the activity (which adds one launch), then reports the profile page as started
 * and lets 3 seconds of main-looper time pass. The tests cover the path from liking the app to the
 * store listing, disliking the app leading to the feedback page with no later prompt, and the
 * thresholds. Worked example: with one skip, 6 days falls short of 2 + 5 = 7 days, while 8 days
 * passes.
 */
package pl.zentalin.android.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class AppRatingDialogTest {

    private MainActivity activity;
    private WebView webView;

    /** Starts the app once more after earlier launches, then opens the profile page and waits for the prompt */
    private AlertDialog openProfileAfter(long earlierLaunches, long daysSinceFirstLaunch, long skippedCount) {
        // commit writes the values before the launch below, so the activity reads them when it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", earlierLaunches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysSinceFirstLaunch * DateUtils.DAY_IN_MILLIS)
                .putLong("skipped_count", skippedCount)
                .commit();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        webView = activity.findViewById(R.id.webview);
        return openProfile();
    }

    private AlertDialog openProfile() {
        // Resetting first means a null result really means no prompt this time, not an old dialog
        // left over.
        ShadowAlertDialog.reset();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://zentalin.pl/profil", null);
        // Moving the main-looper clock on by 3 seconds lets a prompt posted with a delay appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks one button, then runs the main looper so the next dialog or intent it causes is in
     * place.
     */
    private static AlertDialog click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void likedAppIsRatedInGooglePlay() {
        AlertDialog doYouLikeApp = openProfileAfter(2, 3, 0);
        assertEquals("Czy podoba Ci się aplikacja Zentalin?", shadowOf(doYouLikeApp).getMessage().toString());

        AlertDialog rateApp = click(doYouLikeApp, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Czy chcesz ocenić aplikację w Google Play?", shadowOf(rateApp).getMessage().toString());
        click(rateApp, DialogInterface.BUTTON_POSITIVE);
        // The positive answer on the second dialog opens this package's store listing.
        assertEquals("market://details?id=pl.zentalin.mobile", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dislikedAppLoadsNegativeRateUrlAndIsNeverAskedAgain() {
        click(openProfileAfter(2, 3, 0), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("https://zentalin.pl/feedback", shadowOf(webView).getLastLoadedUrl());

        // The same activity reopening the profile page gets no prompt after the negative answer.
        assertNull(openProfile());
        // Even 10 earlier launches over 30 days, with the skip count read back unchanged, bring no
        // prompt. So the "never ask again" state survives reseeding of the three counters.
        assertNull(openProfileAfter(10, 30, RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).getLong("skipped_count", 0)));
    }

    @Test
    public void promptWaitsForThreeLaunchesAndTwoDaysPlusFivePerSkip() {
        // With 1 earlier launch this launch is only the second, which is below three.
        assertNull(openProfileAfter(1, 3, 0));
        assertNull(openProfileAfter(2, 1, 0));
        assertNull(openProfileAfter(2, 6, 1));
        assertEquals("Czy podoba Ci się aplikacja Zentalin?", shadowOf(openProfileAfter(2, 8, 1)).getMessage().toString());
    }
}
