/*
 * Reads the intent that started the activity and decides what the web view should load first.
 * Shared plain text becomes a dictionary search URL. Any other intent is handled as a normal
 * launch, where notification extras can either set an in-app start URL, forced to https, or open a
 * URL in the system browser. Non-MAIN actions are also reported to Crashlytics as non-fatal.
 * handleStartIntent must run before getStartUrlOverride is read.
 */
package pl.zentalin.android.intent;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pl.zentalin.android.analytics.FirebaseAnalyticsWrapper;
import pl.zentalin.android.config.AppConfig;
import pl.zentalin.android.exception.nonfatal.IgnoredUnexpectedStartAppIntent;
import pl.zentalin.android.network.SystemBrowser;
import pl.zentalin.android.notification.AppFirebaseMessagingService;
import pl.zentalin.android.notification.action.UrlActionIntents;

public class AppStartIntentHandler {

    private Activity activity;
    private AppConfig appConfig;

    /**
     * Stays null unless shared text or an in-app URL extra sets it, which callers can take as
     * meaning the default start page.
     */
    private String startUrlOverride;

    public AppStartIntentHandler(Activity activity, AppConfig appConfig) {
        this.activity = activity;
        this.appConfig = appConfig;
    }

    public void handleStartIntent(Intent intent) {

        String action = intent.getAction();
        String type = intent.getType();

        // Both checks must match; a send intent with any other type, or with no type, falls
        // through to the main-launch path.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            handleSendTextToAppIntent(intent.getStringExtra(Intent.EXTRA_TEXT));
        } else {
            // Unexpected actions are still processed for URL extras first, and only then reported.
            handleAppMainIntent(intent);
            if (!Intent.ACTION_MAIN.equals(action)) {
                FirebaseCrashlytics.getInstance().recordException(new IgnoredUnexpectedStartAppIntent(intent));
            }
        }
    }

    private void handleAppMainIntent(Intent intent) {

        // The in-app extra is checked first, so when both extras are present the system browser is
        // not opened.
        if (intent.hasExtra(AppFirebaseMessagingService.DATA_KEY_OPEN_URL_IN_APP)) {

            String url = intent.getStringExtra(AppFirebaseMessagingService.DATA_KEY_OPEN_URL_IN_APP);

            try {
                // If ensureUrlIsHttps throws, the exception is recorded and startUrlOverride keeps
                // its earlier value.
                startUrlOverride = UrlActionIntents.ensureUrlIsHttps(url);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                // In finally, so the analytics event is logged with the raw URL even when
                // conversion failed.
                FirebaseAnalyticsWrapper.getInstance(activity).urlOpenedInAppWhenItWasNotActive(url);
            }
        } else if (intent.hasExtra(AppFirebaseMessagingService.DATA_KEY_OPEN_URL_IN_BROWSER)) {

            String url = intent.getStringExtra(AppFirebaseMessagingService.DATA_KEY_OPEN_URL_IN_BROWSER);

            try {
                SystemBrowser.openUrl(url, activity);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                FirebaseAnalyticsWrapper.getInstance(activity).urlOpenedInSystemBrowserWhenAppWasNotActive(url);
            }
        }
    }

    private void handleSendTextToAppIntent(String textToTranslate) {
        // The shared text is passed as given; getStringExtra returns null when EXTRA_TEXT is
        // missing.
        startUrlOverride = appConfig.getDictionarySearchUrl(textToTranslate);
    }

    public String getStartUrlOverride() {
        return startUrlOverride;
    }
}
