/*
 * Records each opened URL both as a Firebase Analytics event and as a Crashlytics log line. The
 * four public methods differ only in event name (in app or in system browser) and foreground flag,
 * and all pass through logUrlEvent, which builds the parameter bundle.
 */
package pl.zentalin.android.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * This class is used to log analytics events to firebase.analytics.FirebaseAnalytics library
 */
public class FirebaseAnalyticsWrapper {

    private FirebaseAnalytics firebaseAnalytics;

    private FirebaseAnalyticsWrapper(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    /**
     * Each call creates a new wrapper around the FirebaseAnalytics instance obtained for the given
     * context.
     */
    public static FirebaseAnalyticsWrapper getInstance(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return new FirebaseAnalyticsWrapper(firebaseAnalytics);
    }

    public void urlOpenedInAppWhenItWasInForeground(String urlString) {
        logUrlEvent(AnalyticsEvent.OPEN_URL_IN_APP, urlString, true);
    }

    public void urlOpenedInAppWhenItWasNotActive(String urlString) {
        logUrlEvent(AnalyticsEvent.OPEN_URL_IN_APP, urlString, false);
    }

    public void urlOpenedInSystemBrowserWhenAppWasInForeground(String urlString) {
        logUrlEvent(AnalyticsEvent.OPEN_URL_IN_BROWSER, urlString, true);
    }

    public void urlOpenedInSystemBrowserWhenAppWasNotActive(String urlString) {
        logUrlEvent(AnalyticsEvent.OPEN_URL_IN_BROWSER, urlString, false);
    }

    private void logUrlEvent(String eventName, String urlString, boolean appWasInForeground) {

        // Writes a Crashlytics log line so the URL and the foreground state appear alongside any
        // later crash report.
        FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() +
                " " + eventName + " for url " + urlString + " " +
                (appWasInForeground ? "app was in foreground" : "app wasn't in foreground"));

        // Parameters use the keys from AnalyticsParameter, and the foreground flag is stored as a
        // boolean, not as a string.
        Bundle params = new Bundle();
        params.putString(AnalyticsParameter.DESTINATION, urlString);
        params.putBoolean(AnalyticsParameter.APP_WAS_IN_FOREGROUND, appWasInForeground);
        firebaseAnalytics.logEvent(eventName, params);
    }
}
