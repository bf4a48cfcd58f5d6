/*
 * Bundle keys for the destination URL and foreground flag of URL events.
 */
package pl.zentalin.android.analytics;

class AnalyticsParameter {
    static final String DESTINATION = "destination";
    static final String APP_WAS_IN_FOREGROUND = "app_was_in_foreground";
}
