/*
 * Robolectric tests of how the app's web view clients and listeners behave inside a running
 * MainActivity. The areas covered are language switching, load and SSL error pages, the file
 * chooser, microphone permission, downloads, link overriding and the back button. start builds a
 * fresh activity and points the fields at it, and some tests call it again to act like a relaunch
 * that reads stored preferences. chooseFiles runs the chooser and returns whatever the page
 * callback got. request and error build bare WebResourceRequest and WebResourceError values.
 * MicrophoneRequest and CancellingHandler record what the code under test did to them.
 */
package pl.zentalin.android.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class AppWebViewTest {

    private MainActivity activity;
    private WebView webView;

    @Before
    public void startActivity() {
        activity = start();
    }

    /**
     * Both fields are replaced, so after a second call every helper acts on the new activity and
     * web view.
     */
    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        webView = activity.findViewById(R.id.webview);
        return activity;
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private Uri[] chooseFiles(int resultCode, Intent data) {
        // Starts as Uri.EMPTY, so a callback that never fires is told apart from one handed null,
        // as in the cancel case.
        Uri[][] chosen = {{Uri.EMPTY}};
        ValueCallback<Uri[]> page = uris -> chosen[0] = uris;
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        // The chooser is started for a result, and feeding the result back is what triggers the
        // page callback.
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, resultCode, data);
        return chosen[0];
    }

    /**
     * Only the URL and the main-frame flag vary, since the error handling tested below turns on
     * those two.
     */
    private static WebResourceRequest request(String url, boolean forMainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return forMainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(int errorCode, String description) {
        return new WebResourceError() {
            public int getErrorCode() { return errorCode; }
            public CharSequence getDescription() { return description; }
        };
    }

    /**
     * Records grant and deny without a real page, so the test can see which one the chrome client
     * chose for a resource.
     */
    private static class MicrophoneRequest extends PermissionRequest {
        final String[] resources;
        String[] granted;
        boolean denied;

        MicrophoneRequest(String resource) { resources = new String[]{resource}; }
        public Uri getOrigin() { return Uri.parse("https://zentalin.pl"); }
        public String[] getResources() { return resources; }
        public void grant(String[] grantedResources) { granted = grantedResources; }
        public void deny() { denied = true; }
    }

    /**
     * Records cancel, so the test can see the SSL error was not let through.
     */
    private static class CancellingHandler extends SslErrorHandler {
        boolean cancelled;

        public void cancel() { cancelled = true; }
    }

    @Test
    public void pageOfOtherLanguageVersionSwitchesApp() {
        // A page on the default domain stores no language choice.
        client().onPageStarted(webView, "https://zentalin.pl/slowo/dom", null);
        assertNull(activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("languageAppVersion", null));

        // A page on the other domain switches the stored language to en. The cookie, the chooser
        // title and the next launch all follow this switch.
        client().onPageStarted(webView, "https://zentalin.com/word/house", null);

        assertEquals("en", activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("languageAppVersion", null));
        assertTrue(CookieManager.getInstance().getCookie("https://zentalin.com").contains("appIdString=pl.zentalin.mobile/5.2.7/en"));
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Choose a file", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The relaunch reads the stored language and so starts on the other domain's start URL.
        start();
        assertEquals("https://zentalin.com", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsNoInternetPageWhoseRefreshReloads() {
        webView.loadUrl("https://zentalin.pl/slowo/dom");
        // An error on a subresource leaves the page as it is.
        client().onReceivedError(webView, request("https://zentalin.pl/ad.js", false), error(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"));
        // A main-frame error with ERR_UNKNOWN and a cache-miss description also leaves the page in
        // place.
        client().onReceivedError(webView, request("https://zentalin.pl/slowo/dom", true), error(WebViewClient.ERROR_UNKNOWN, "net::ERR_CACHE_MISS"));
        assertNotNull(activity.findViewById(R.id.webview));

        // A host lookup failure on the main frame replaces the web view with the no-internet page.
        client().onReceivedError(webView, request("https://zentalin.pl/slowo/dom", true), error(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"));
        assertNull(activity.findViewById(R.id.webview));

        // the no-internet page: a message and the refresh button
        ViewGroup noInternetPage = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 is the refresh button, which builds a new web view that loads the page that
        // failed.
        noInternetPage.getChildAt(1).performClick();
        webView = activity.findViewById(R.id.webview);
        assertEquals("https://zentalin.pl/slowo/dom", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void sslErrorOnCurrentPageShowsSslErrorPage() {
        webView.loadUrl("https://zentalin.pl/slowo/dom");
        CancellingHandler handler = new CancellingHandler();
        // The error belongs to another URL, so the handler is cancelled but the page stays.
        client().onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://ads.example.com/ad.js"));
        assertTrue(handler.cancelled);
        assertNotNull(activity.findViewById(R.id.webview));

        handler = new CancellingHandler();
        // An error for the loaded page also brings up the error page.
        client().onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://zentalin.pl/slowo/dom"));
        assertTrue(handler.cancelled);
        TextView message = activity.findViewById(R.id.errorMessageTextView);
        // LinkMovementMethod is what makes the link in the message clickable, and the link leads
        // back to the start URL.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
        assertEquals("https://zentalin.pl", links[0].getURL());
    }

    @Test
    public void fileChooserHandsPickedFilesToPage() {
        Uri file = Uri.parse("content://files/1");
        // One picked file comes back in the intent's data.
        assertArrayEquals(new Uri[]{file}, chooseFiles(Activity.RESULT_OK, new Intent().setData(file)));

        Intent several = new Intent();
        // Several files come back as clip data items, and all of them are handed to the page in
        // order.
        several.setClipData(new ClipData("files", new String[]{"image/*"}, new ClipData.Item(file)));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://files/2")));
        assertArrayEquals(new Uri[]{file, Uri.parse("content://files/2")}, chooseFiles(Activity.RESULT_OK, several));

        // A cancelled chooser hands null to the page, so the page's callback is released.
        assertNull(chooseFiles(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void microphoneRequestAsksForRecordAudio() {
        // Only audio capture is served, so a camera request is denied straight away.
        MicrophoneRequest camera = new MicrophoneRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        shadowOf(webView).getWebChromeClient().onPermissionRequest(camera);
        assertTrue(camera.denied);

        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            MicrophoneRequest microphone = new MicrophoneRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            shadowOf(webView).getWebChromeClient().onPermissionRequest(microphone);
            assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

            // The answer is fed back with the request code of the last permission request, which
            // is how the activity links it to the pending page request.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{result});
            // Exactly one of grant and deny is called, matching the user's answer.
            assertEquals(result == PackageManager.PERMISSION_DENIED, microphone.denied);
            assertEquals(result == PackageManager.PERMISSION_GRANTED, microphone.granted != null);
        }
    }

    @Test
    public void pdfIsDownloadedAndOtherTypesAreViewed() {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // an older platform needs the storage permission to download, so it is only asked for
        int sdk = Build.VERSION.SDK_INT;
        // The SDK level is put back right after the call, so the rest of the test runs on the
        // test's own platform level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://zentalin.pl/pliki/lista.pdf", "agent", null, "application/pdf", 1024);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is queued while the permission is still being asked for.
        assertEquals(0, shadowOf(downloadManager).getRequestCount());

        // The session cookie set here should travel with the download request, since the download
        // manager does not share the web view's cookies.
        CookieManager.getInstance().setCookie("https://zentalin.pl", "session=abc");
        shadowOf(webView).getDownloadListener().onDownloadStart("https://zentalin.pl/pliki/lista.pdf", "agent", null, "application/pdf", 1024);

        DownloadManager.Request download = shadowOf(downloadManager).getRequest(0);
        assertEquals("https://zentalin.pl/pliki/lista.pdf", shadowOf(download).getUri().toString());
        // The file is saved under the public Download folder, using the name taken from the URL.
        assertTrue(shadowOf(download).getDestination().toString().endsWith("/Download/lista.pdf"));
        assertTrue(shadowOf(download).getRequestHeaders().get(0).second.contains("session=abc"));

        // A type other than PDF is not downloaded but handed to a viewer app.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://zentalin.pl/pliki/lista.mp3", "agent", null, "audio/mpeg", 1024);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://zentalin.pl/pliki/lista.mp3", view.getDataString());
    }

    @Test
    public void playStoreAndIntentLinksAreHandled() {
        assertTrue(client().shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=pl.zentalin.mobile"));
        assertEquals("market://details?id=pl.zentalin.mobile", shadowOf(activity).getNextStartedActivity().getDataString());

        // No app handles this intent link here, so the URL-decoded browser_fallback_url is loaded
        // in the web view.
        assertTrue(client().shouldOverrideUrlLoading(webView,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fzentalin.pl%2Fskaner;end"));
        assertEquals("https://zentalin.pl/skaner", shadowOf(webView).getLastLoadedUrl());

        // The app's own pages return false, so the web view loads them itself.
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://zentalin.pl/slowo/dom"));
    }

    @Test
    public void backGoesBackInHistoryElseLeaves() {
        // With history, back goes back exactly once and the activity stays.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, back finishes the activity.
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
