/*
 * Robolectric tests of the JavaScript interface the page calls as AndroidJavascriptInterface.
 * ShadowRecordingWebView counts loadUrl calls and captures postUrl, so reloads and form posts can
 * be checked. The tests cover Facebook login setting user cookies and reloading once. They cover
 * Google login posting a form-encoded server auth code to the current host's /login/google path.
 * They cover analytics reaching Firebase and the app events logger, with typed parameters, and
 * parameters left out when the JSON is invalid or a value has an unsupported type. Last, they
 * cover the launcher badge being written through the home app's content provider. The setup clears
 * the logs, so the log indexes count from the test's first call.
 */
package pl.zentalin.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.mobile.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyJavaScriptInterfaceTest.ShadowRecordingWebView.class)
public class MyJavaScriptInterfaceTest {

    /** ShadowWebView records no postUrl and no count of loads; this one does */
    @Implements(WebView.class)
    public static class ShadowRecordingWebView extends ShadowWebView {
        /**
         * Static state is not used here, so each web view's shadow keeps its own record, read back
         * through Shadow.extract.
         */
        String postedUrl;
        byte[] postedData;
        int loads;

        @Implementation
        protected void loadUrl(String url) {
            // Calls super after counting, so getLastLoadedUrl still works for the assertions.
            loads++;
            super.loadUrl(url);
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Only records and does not call super, so nothing is loaded by the post.
            postedUrl = url;
            postedData = postData;
        }
    }

    private MainActivity activity;
    private WebView webView;
    private MyJavaScriptInterface page;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        webView = activity.findViewById(R.id.webview);
        // The object registered under this name is the one the page would call.
        page = (MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("AndroidJavascriptInterface");
        ShadowLog.reset();
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void facebookLoginSetsUserCookiesAndReloadsPage() {
        page.logInWithFacebook();
        IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled sign-in must set no user cookies.
        shadowOf(activity).receiveResult(signInScreen.intent, Activity.RESULT_CANCELED, null);
        assertFalse(CookieManager.getInstance().getCookie("https://zentalin.pl").contains("androidFacebookUser"));

        page.logInWithFacebook();
        signInScreen = shadowOf(activity).getNextStartedActivityForResult();
        ShadowRecordingWebView recording = Shadow.extract(webView);
        // The load count is taken right before the result, so exactly one reload can be told apart
        // from earlier loads.
        int loads = recording.loads;
        shadowOf(activity).receiveResult(signInScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "1234").putExtra("email", "jan@example.com").putExtra("name", "Jan Kowalski"));

        for (String cookieUrl : new String[]{"https://zentalin.pl", "https://zentalin.com"}) {
            String cookies = CookieManager.getInstance().getCookie(cookieUrl);
            assertTrue(cookies, cookies.contains("androidFacebookUserId=1234"));
            assertTrue(cookies, cookies.contains("androidFacebookUserEmail=jan@example.com"));
            assertTrue(cookies, cookies.contains("androidFacebookUserName=Jan Kowalski"));
        }
        // Exactly one reload follows, and it is of the URL already open.
        assertEquals(loads + 1, recording.loads);
        assertEquals("https://zentalin.pl", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void googleLoginPostsServerAuthCodeToCurrentHost() {
        ShadowRecordingWebView posting = Shadow.extract(webView);

        page.logInWithGoogle("stan ą");
        // The sign-in screen is started through the main looper, so it has to run before the
        // screen can be read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16, signInScreen.requestCode);
        shadowOf(activity).receiveResult(signInScreen.intent, Activity.RESULT_CANCELED, null);
        assertNull(posting.postedUrl);
        // A cancelled Google sign-in posts nothing and records an exception.
        assertTrue(logs("FirebaseCrashlytics").stream().anyMatch(log -> log.throwable != null));

        page.logInWithGoogle("stan ą");
        shadowOf(Looper.getMainLooper()).idle();
        signInScreen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signInScreen.intent, Activity.RESULT_OK, new Intent().putExtra("serverAuthCode", "4/0abc"));
        assertEquals("https://zentalin.pl/login/google", posting.postedUrl);
        // Values are form-encoded: the space becomes "+", "ą" becomes %C4%85 and "/" becomes %2F.
        // appIdentifier must be 40 word or dash characters.
        assertTrue(new String(posting.postedData, StandardCharsets.UTF_8)
                .matches("appIdentifier=[\\w-]{40}&state=stan\\+%C4%85&serverAuthCode=4%2F0abc"));

        // the account signed in now is signed out before the next sign-in screen
        page.logInWithGoogle("next");
        shadowOf(Looper.getMainLooper()).idle();
        // The next sign-in again uses request code 16.
        assertEquals(16, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void analyticsReachFirebaseAndMeta() {
        // JSON numbers keep their types: 3 is logged as Integer and 2.5 as Double.
        page.logEvent("search", "{\"query\":\"dom\",\"results\":3,\"score\":2.5}");
        page.setUserProperty("level", "B2");
        page.setUserId("u-7");
        page.logMetaEvent("fb_mobile_search", "{\"query\":\"dom\"}");
        page.logMetaPurchaseEvent("19.99", "PLN", "{\"plan\":\"year\"}");

        String event = logs("FirebaseAnalytics").get(0).msg;
        assertTrue(event, event.startsWith("logEvent search"));
        assertTrue(event, event.contains("query=dom (String)") && event.contains("results=3 (Integer)") && event.contains("score=2.5 (Double)"));
        assertEquals("setUserProperty level=B2", logs("FirebaseAnalytics").get(1).msg);
        assertEquals("setUserId u-7", logs("FirebaseAnalytics").get(2).msg);
        // Events for the app events logger are passed on with their parameters as a Bundle, and a
        // purchase also carries its amount and currency.
        assertEquals("logEvent fb_mobile_search Bundle[{query=dom}]", logs("AppEventsLogger").get(0).msg);
        assertEquals("logPurchase 19.99 PLN Bundle[{plan=year}]", logs("AppEventsLogger").get(1).msg);
    }

    @Test
    public void paramsThatAreNotJsonOrOfOtherTypesAreLeftOut() {
        // JSON that does not parse still logs the event, only without parameters.
        page.logEvent("broken", "{\"query\":");
        // A boolean and an array are dropped, and only the string parameter is kept.
        page.logEvent("mixed", "{\"flag\":true,\"list\":[1],\"query\":\"dom\"}");
        // A null parameter string gives an event with no parameters.
        page.logEvent("empty", null);

        assertEquals("logEvent broken", logs("FirebaseAnalytics").get(0).msg);
        assertEquals("logEvent mixed query=dom (String)", logs("FirebaseAnalytics").get(1).msg);
        assertEquals("logEvent empty", logs("FirebaseAnalytics").get(2).msg);
    }

    @Test
    public void badgeIsSetThroughLauncher() {
        // Nova Launcher as the device's home screen: ShortcutBadger writes the count to its content provider
        ComponentName launcher = new ComponentName("com.teslacoilsw.launcher", "com.teslacoilsw.launcher.Launcher");
        // The home filter is what lets the launcher resolve as the device's home app, which is how
        // the badge library picks where to write.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, home);

        page.setBadgesCount(7);

        // The first insert into the content resolver is the badge written by the call above.
        ContentValues badge = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(7, (int) badge.getAsInteger("count"));
        // The tag names the package and MainActivity, the component the badge belongs to.
        assertEquals("pl.zentalin.mobile/pl.zentalin.android.app.MainActivity", badge.getAsString("tag"));
    }
}
