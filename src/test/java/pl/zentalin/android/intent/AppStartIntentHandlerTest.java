/*
 * Robolectric tests of how MainActivity acts on the intent that starts it. Shared text is turned
 * into a search URL. An open_url_in_app extra loads that URL and logs an analytics event. An
 * open_url_in_browser extra starts a view intent for a registered browser. Both paths also log
 * when the app was not in the foreground. A URL that is not https, or a browser link with no
 * browser to resolve, is recorded in Crashlytics, and in the http case the start URL is loaded
 * instead. The helpers start the activity through setup, read the web view's last loaded URL and
 * read the latest FirebaseAnalytics log line.
 */
package pl.zentalin.android.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartIntentHandlerTest {

    /**
     * setup runs create, start and resume, so the start intent has already been handled when the
     * activity is returned.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String loadedUrl(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String lastAnalyticsLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Takes the latest entry, so each assert checks the event logged last, and it throws if
        // that tag has no logs.
        return logs.get(logs.size() - 1).msg;
    }

    /** A browser in the host's package manager, for SystemBrowser to resolve */
    public static void registerBrowser() {
        // Public and static so AppFirebaseMessagingServiceTest can reuse it. Without it no
        // activity resolves an https view intent, and the browser path records an error instead of
        // starting anything.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The activity is added before its filter, so the package manager knows the component when
        // the filter is attached.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void sharedTextOpensDictionarySearch() {
        // The query is form-encoded from UTF-8, for example "ż" becomes %C5%BC and the space
        // becomes "+".
        String[][] textsAndSearchUrls = {
                {"dog", "https://zentalin.pl/search?q=dog"},
                {"zażółć gęślą", "https://zentalin.pl/search?q=za%C5%BC%C3%B3%C5%82%C4%87+g%C4%99%C5%9Bl%C4%85"}};
        for (String[] textAndSearchUrl : textsAndSearchUrls) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, textAndSearchUrl[0]);
            assertEquals(textAndSearchUrl[1], loadedUrl(start(intent)));
        }
    }

    @Test
    public void notificationTapOpensUrlInAppOrBrowser() {
        String url = "https://zentalin.pl/slowo/dom";
        assertEquals(url, loadedUrl(start(new Intent(Intent.ACTION_MAIN).putExtra("open_url_in_app", url))));
        assertTrue(lastAnalyticsLog().startsWith("logEvent open_url_in_app"));
        assertTrue(lastAnalyticsLog().contains("destination=" + url + " (String)"));
        // The activity was started cold by the intent, so the event reports that the app was not
        // in the foreground.
        assertTrue(lastAnalyticsLog().contains("app_was_in_foreground=false (Boolean)"));

        registerBrowser();
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN).putExtra("open_url_in_browser", url));
        // The browser intent has to carry the URL unchanged, with ACTION_VIEW.
        Intent browserIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browserIntent.getAction());
        assertEquals(url, browserIntent.getDataString());
        assertTrue(lastAnalyticsLog().startsWith("logEvent open_url_in_browser"));
        assertTrue(lastAnalyticsLog().contains("app_was_in_foreground=false (Boolean)"));
    }

    @Test
    public void notificationTapWithoutHttpsOrBrowserIsRecorded() {
        // An http URL is refused, so the start page is loaded and an IOException is recorded.
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN).putExtra("open_url_in_app", "http://zentalin.pl/slowo/dom"));
        assertEquals("https://zentalin.pl", loadedUrl(activity));
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> log.throwable instanceof IOException));

        // Clears the first launch's logs, so the next check only sees the browser attempt.
        ShadowLog.reset();
        activity = start(new Intent(Intent.ACTION_MAIN).putExtra("open_url_in_browser", "https://zentalin.pl/slowo/dom"));
        // No browser is registered in this test, so resolution fails, nothing is started and the
        // recorded error names resolveActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> String.valueOf(log.throwable).contains("resolveActivity")));
    }
}
