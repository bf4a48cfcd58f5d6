/*
 * Robolectric tests of AppFirebaseMessagingService while a MainActivity is running. A message with
 * a notification body and an open_url_in_app or open_url_in_browser data key drives the running
 * activity's web view, or a browser. A message with no notification, an unknown key or an http URL
 * records one exception each and leaves the start page loaded. A new token is saved and written
 * into cookies without starting any activity. The setup builds the activity first, so the service
 * has a running app to reach, and it clears the logs afterwards, so counts cover only the
 * messages.
 */
package pl.zentalin.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.android.intent.AppStartIntentHandlerTest;
import pl.zentalin.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {

    private MainActivity activity;
    private WebView webView;
    private AppFirebaseMessagingService service;

    @Before
    public void startActivityAndService() {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        webView = activity.findViewById(R.id.webview);
        // The service is created after the activity, so messages it gets find the activity already
        // running.
        service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        ShadowLog.reset();
    }

    /**
     * Builds a message from a sender, a one-entry data map holding the key and URL, and the
     * notification body.
     */
    private void receive(String notificationBody, String dataKey, String url) {
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap(dataKey, url), notificationBody));
        // Runs the work the service posted to the main looper, so the asserts after it see the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessageOpensUrlInRunningApp() {
        receive("Słowo dnia", "open_url_in_app", "https://zentalin.pl/slowo/dom");
        assertEquals("https://zentalin.pl/slowo/dom", shadowOf(webView).getLastLoadedUrl());
        // The activity is resumed, so this time the event reports that the app was in the
        // foreground.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("app_was_in_foreground=true (Boolean)"));

        AppStartIntentHandlerTest.registerBrowser();
        receive("Słowo dnia", "open_url_in_browser", "https://zentalin.pl/slowo/kot");
        assertEquals("https://zentalin.pl/slowo/kot", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushMessageWithoutNotificationOrKnownKeyIsRecorded() {
        // Each of these three messages is rejected for one reason: no notification body, the
        // unknown key open_url, and an http URL.
        receive(null, "open_url_in_app", "https://zentalin.pl/slowo/dom");
        receive("Słowo dnia", "open_url", "https://zentalin.pl/slowo/dom");
        receive("Słowo dnia", "open_url_in_app", "http://zentalin.pl/slowo/dom");

        assertEquals("https://zentalin.pl", shadowOf(webView).getLastLoadedUrl());
        // Counting only entries that carry a throwable gives exactly one recorded exception per
        // rejected message.
        assertEquals(3, ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().filter(log -> log.throwable != null).count());
    }

    @Test
    public void newTokenIsSavedAndSetInCookies() {
        service.onNewToken("new-token");
        shadowOf(Looper.getMainLooper()).idle();

        // The token goes to the same "_" preferences file and key that MainActivityTest reads
        // after a launch.
        assertEquals("new-token", service.getSharedPreferences("_", Context.MODE_PRIVATE).getString("firebaseToken", null));
        for (String cookieUrl : new String[]{"https://zentalin.pl", "https://zentalin.com"}) {
            assertTrue(CookieManager.getInstance().getCookie(cookieUrl).contains("firebaseInstanceToken=new-token"));
        }
        // A token change only updates storage and cookies and must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
