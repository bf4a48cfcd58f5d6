/*
 * Robolectric tests of what MainActivity sets up when it starts. The first test checks a plain
 * launch: it loads the start URL, registers the JavaScript interface, leaves web contents
 * debugging off, stores a token, sets cookies on both domains, creates the marketing channel and
 * counts one launch. The second test swaps in a web view that fails during setup and checks that
 * the error page is there after setup and again after a full pause-to-resume cycle.
 * ShadowDebuggableWebView is applied to the whole class, and the second test adds
 * ShadowFailingWebView on top.
 */
package pl.zentalin.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import pl.zentalin.mobile.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowDebuggableWebView.class)
public class MainActivityTest {

    /** ShadowWebView keeps no record of web contents debugging; this one does */
    @Implements(WebView.class)
    public static class ShadowDebuggableWebView extends ShadowWebView {
        /**
         * Static because the method it records is static, so the test reads it without extracting
         * a shadow.
         */
        static boolean contentsDebuggingEnabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            // Stores the flag and does not call through, which keeps the last value the activity
            // set.
            contentsDebuggingEnabled = enabled;
        }
    }

    /** A web view that can't be set up, as on a device whose WebView is missing */
    @Implements(WebView.class)
    public static class ShadowFailingWebView extends ShadowWebView {
        @Implementation
        protected void addJavascriptInterface(Object object, String name) {
            // Throwing during interface registration makes the activity's web view setup fail
            // partway through.
            throw new IllegalStateException("WebView is missing");
        }
    }

    @Test
    public void startLoadsStartUrlAndSetsCookies() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        WebView webView = activity.findViewById(R.id.webview);

        assertEquals("https://zentalin.pl", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidJavascriptInterface"));
        assertFalse(ShadowDebuggableWebView.contentsDebuggingEnabled);
        // An empty default makes a missing token fail the length check instead of throwing.
        String token = activity.getSharedPreferences("_", Context.MODE_PRIVATE).getString("firebaseToken", "");
        assertTrue(token.length() > 0);
        // The same two cookies are expected on both domains, which shows the cookies are written
        // per domain and not only for the loaded one.
        for (String cookieUrl : new String[]{"https://zentalin.pl", "https://zentalin.com"}) {
            String cookies = CookieManager.getInstance().getCookie(cookieUrl);
            assertTrue(cookies, cookies.contains("appIdString=pl.zentalin.mobile/5.2.7/pl"));
            assertTrue(cookies, cookies.contains("firebaseInstanceToken=" + token));
        }
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        assertEquals("Nowości", notificationManager.getNotificationChannel("marketing").getName());
        // Starting from empty preferences, one launch must leave the rating counter at exactly 1.
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    @Config(shadows = ShadowFailingWebView.class)
    public void failedWebViewSetupShowsErrorPageThroughLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertNotNull(controller.get().findViewById(R.id.errorMessageTextView));

        // Going through the whole lifecycle again checks that onStart and onResume neither crash
        // nor bring back a missing web view.
        controller.pause().stop().start().resume();
        assertNotNull(controller.get().findViewById(R.id.errorMessageTextView));
    }
}
