package pl.zentalin.android.analytics;

/**
 * This class contains names of non-standard firebase.analytics.FirebaseAnalytics.Event
 */
class AnalyticsEvent {
    static final String OPEN_URL_IN_APP = "open_url_in_app";
    static final String OPEN_URL_IN_BROWSER = "open_url_in_browser";
}
