/*
 * Hosts the app's web content in an Android WebView and connects it to the main activity, native
 * pickers, downloads and cookies. The WebViewClient handles Play Store and intent links, error and
 * SSL pages, language switching and cookie flushing. The WebChromeClient drives the progress bar,
 * file choosing and microphone requests, and a download listener sends PDFs to DownloadManager. A
 * pending upload callback or media request waits in a field until the activity forwards
 * onActivityResult or onRequestPermissionsResult, so the activity must pass those calls, plus
 * resume and pause, to this object. Cookies get a domain attribute derived from each configured
 * cookie URL's host and are written through AppCookies.
 */
package pl.zentalin.android.webview;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.android.config.AppConfig;
import pl.zentalin.android.exception.nonfatal.OnReceivedError;
import pl.zentalin.android.exception.nonfatal.OnReceivedSslError;
import pl.zentalin.android.rating.AppRatingDialog;

public class AppWebView {

    private final WebView webView;
    private final ProgressBar progressBar;

    private final MainActivity parentActivity;
    private final AppConfig appConfig;
    private final AppCookies appCookies;

    /**
     * Callback for the single-Uri openFileChooser path; at most one is pending, and openFileInput
     * resolves any earlier one with null before replacing it.
     */
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Callback for the Uri-array onShowFileChooser path, with the same one-pending rule as the
     * field above.
     */
    private ValueCallback<Uri[]> fileUploadCallbackSecond;
    /**
     * MIME wildcard for the chooser intent, so files of any type can be picked.
     */
    private final String uploadableFileTypes = "*/*";

    /**
     * Microphone request from the page, held while the runtime permission dialog is open and
     * cleared once it is granted or denied.
     */
    private PermissionRequest mediaAccessRequest = null;

    public AppWebView(
            WebView webView,
            ProgressBar progressBar,
            MainActivity parentActivity,
            AppConfig appConfig
    ) {
        this.webView = webView;
        this.progressBar = progressBar;
        this.parentActivity = parentActivity;
        this.appConfig = appConfig;

        // The clients installed here read appCookies only inside their callbacks, so assigning it
        // afterwards works as long as no page loads before the constructor returns.
        configureWebView();

        this.appCookies = new AppCookies(parentActivity, webView);
        // The stored token seeds the appIdString and firebaseInstanceToken cookies so they exist
        // before the first page is loaded.
        SharedPreferences sharedPreferences = parentActivity.getSharedPreferences("_", Context.MODE_PRIVATE);
        String firebaseToken = sharedPreferences.getString("firebaseToken", "");
        setAppIdStringAndInstanceIdCookie(firebaseToken);
    }

    private void configureWebView() {
        // Remote debugging of the web contents is turned on only when the installed app is flagged
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((parentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any URL containing "/profil" constructs a rating dialog; the object is not kept,
                // so whatever it does happens in AppRatingDialog's constructor.
                if (url.contains("/profil")) {
                    new AppRatingDialog(appConfig, AppWebView.this);
                }

                String appLanguageVersion = appConfig.getAppLanguageVersionBasedOnUrl(url);
                // On a switch, the new version is saved under "languageAppVersion", pushed into
                // the config, and the appIdString cookie is rewritten from the updated config.
                if (appConfig.shouldSwitchAppVersion(appLanguageVersion)) {
                    SharedPreferences sharedPref = parentActivity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();

                    editor.putString("languageAppVersion", appLanguageVersion);
                    editor.apply();

                    appConfig.setLanguageAppVersion(appLanguageVersion);

                    String[] cookieValuesTab = {"appIdString=" + appConfig.getAppIdString() + cookieDomainAttribute};
                    setCookiesForValues(cookieValuesTab);
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is emptied once loading ends, and cookies are flushed so the session
                // persists.
                progressBar.setProgress(0);
                appCookies.flushCookies();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView interceptedWebView, String url) {
                if (url.startsWith("https://play.google.com/store/apps/details?id")) {
                    try {
                        Pattern pattern = Pattern.compile("id=([\\w\\.]*)");
                        Matcher matcher = pattern.matcher(url);

                        if (matcher.find()) {
                            String idValue = matcher.group(1);
                            if (idValue != null) {
                                String urlForApp = "market://details?id=".concat(idValue);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForApp));
                                parentActivity.startActivity(marketIntent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // The intent itself is never started. Only its browser_fallback_url extra is used,
                // and only when it is an http or https URL, in which case it loads here. The
                // intent URL is consumed either way, and false is returned only when it cannot be
                // parsed.
                if (url.startsWith("intent")) {
                    try {
                        String fallbackUrl = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null && URLUtil.isNetworkUrl(fallbackUrl)) {
                            loadUrlAndRequestFocus(fallbackUrl);
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }

                // Every other URL loads inside this WebView.
                return false;
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The deprecated callback is used by older platforms; it records a non-fatal and
                // shows the offline page for every error it receives, without filtering.
                FirebaseCrashlytics.getInstance().recordException(new OnReceivedError(failingUrl, errorCode, description, "showing no internet connection page (API 22 and older)"));

                parentActivity.showNoInternetConnectionPage();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors in subresources and cache misses are only added as a log breadcrumb and
                // leave the page as it is. Only a main-frame error that is not a cache miss is
                // recorded as a non-fatal and replaces the page with the offline screen.
                if (!request.isForMainFrame() || isCacheMissError(error.getErrorCode(), error.getDescription())) {
                    FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + " " + request.getUrl() + " - " + error.getErrorCode() + " " + error.getDescription() + " - ignoring (API 23+), isForMainFrame=" + (request.isForMainFrame() ? "true" : "false") + ", method=" + request.getMethod());
                    return;
                }

                FirebaseCrashlytics.getInstance().recordException(new OnReceivedError(request, error, "showing no internet connection page (API 23+)"));

                parentActivity.showNoInternetConnectionPage();
            }

            private boolean isCacheMissError(int errorCode, CharSequence description) {
                // cache misses are reported as an unknown error carrying net::ERR_CACHE_MISS in the description
                return errorCode == WebViewClient.ERROR_UNKNOWN && description.toString().contains("net::ERR_CACHE_MISS");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The error page appears only when the failing URL equals the page currently
                // shown; for other resources the error is just recorded. cancel() runs in both
                // branches, so a request with a certificate error never goes ahead.
                String errorUrl = sslError.getUrl();
                String currentUrl = webView.getUrl();

                if (errorUrl.equals(currentUrl)) {
                    FirebaseCrashlytics.getInstance().recordException(new OnReceivedSslError(sslError, "showing SSL error page"));
                    parentActivity.showSslErrorPage();
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new OnReceivedSslError(sslError, "cancelling request without showing SSL error page"));
                }

                sslErrorHandler.cancel();
            }
        });
        // Matches the 0–100 range that onProgressChanged reports.
        progressBar.setMax(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            // These overloads are not part of the public WebChromeClient API, hence no @Override.
            // Each one funnels into the three-argument form, which ignores acceptType and capture.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileInput(uploadMsg, null, false);
            }

            // fileChooserParams is ignored and only single selection is requested; returning true
            // tells the WebView that filePathCallback will be answered later, from
            // onActivityResult.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                openFileInput(null, filePathCallback, false);
                return true;
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // A request without audio capture is denied outright. A request for audio plus
                // video passes this check, but grantMicrophoneAccess grants audio only.
                if (!Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    request.deny();
                    return;
                }

                // The request is stored before the permission check because the user's answer
                // arrives later through onRequestPermissionsResult.
                mediaAccessRequest = request;

                if (ContextCompat.checkSelfPermission(parentActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                    // The AUDIO_STREAM code routes the answer back to onRequestPermissionsResult
                    // in this class.
                    ActivityCompat.requestPermissions(parentActivity, new String[]{Manifest.permission.RECORD_AUDIO}, PermissionRequestCode.AUDIO_STREAM);
                } else {
                    grantMicrophoneAccess();
                }
            }
        });

        webView.setBackgroundColor(Color.parseColor("#ffffff"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets page media start playing without a user tap, which pages that capture the
        // microphone can rely on.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(false);
        // Lays the page out by its own viewport meta tag instead of the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only PDFs are downloaded here; any other type is handed to whichever app handles
                // an ACTION_VIEW on the URL.
                if (!mimetype.equals("application/pdf")) {
                    Intent customIntent = new Intent(Intent.ACTION_VIEW);
                    customIntent.setData(Uri.parse(url));
                    parentActivity.startActivity(customIntent);
                    return;
                }

                // Below Android Q this tap ends after the permission prompt, so the user must
                // start the download again; from Q on it continues whatever the answer is.
                if (parentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    parentActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return;
                    }
                }

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Derives a name from the URL, header and type; for example ".../report.pdf" with
                // no Content-Disposition gives "report.pdf".
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.setTitle(filename);

                // DownloadManager keeps no WebView session, so the WebView's cookies for this URL
                // are copied into the request header to fetch the file as the signed-in user.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.setDescription("Dowloading file...");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) parentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(parentActivity.getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();

                // From API 33 the receiver is registered with an explicit export flag; older
                // versions use the two-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parentActivity.registerReceiver(onCompleteDownload, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
                } else {
                    parentActivity.registerReceiver(onCompleteDownload, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }

                // The navigation became a download, so the progress bar is emptied.
                progressBar.setProgress(0);
            }

            // A single receiver, created with the listener, shows a toast for each completion
            // broadcast it gets without checking the download id.
            BroadcastReceiver onCompleteDownload = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Toast.makeText(context.getApplicationContext(), "Downloading complete", Toast.LENGTH_SHORT).show();
                }
            };
        });
    }

    /**
     * Exactly one of the two callbacks is expected to be non-null; the other field is set to null.
     * Earlier pending callbacks are answered with null first, so the page is never left waiting on
     * a chooser that was replaced. The pick returns through onActivityResult under FILE_PICKER.
     */
    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple) {
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;

        if (this.fileUploadCallbackSecond != null) {
            this.fileUploadCallbackSecond.onReceiveValue(null);
        }
        this.fileUploadCallbackSecond = fileUploadCallbackSecond;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.setType(uploadableFileTypes);

        if (parentActivity != null) {
            parentActivity.startActivityForResult(Intent.createChooser(intent, getFileUploadPromptLabel()), PermissionRequestCode.FILE_PICKER);
        }
    }

    /**
     * The chooser title is a localized string whose resource id the config resolves from the key
     * "chooseFile".
     */
    private String getFileUploadPromptLabel() {
        return parentActivity.getString(appConfig.getAppLanguageResourceInteger("chooseFile"));
    }

    /**
     * Only FILE_PICKER results are handled. On success with null data, nothing is answered and the
     * callback stays stored until the next openFileInput clears it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PermissionRequestCode.FILE_PICKER) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            // The single-Uri callback takes priority and receives data.getData(); it is cleared so
            // a later result cannot reach it.
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(data.getData());
                mFileUploadCallbackFirst = null;

                return;
            }

            if (fileUploadCallbackSecond == null) {
                return;
            }

            Uri[] fileUploadValues = null;

            try {
                // A single pick comes back as the data string and a multiple pick as clip data;
                // for example, three clip items produce a Uri[3]. If neither is present, or
                // parsing throws, the callback receives null.
                if (data.getDataString() != null) {
                    fileUploadValues = new Uri[]{Uri.parse(data.getDataString())};
                } else if (data.getClipData() != null) {
                    int dataCount = data.getClipData().getItemCount();
                    fileUploadValues = new Uri[dataCount];
                    for (int i = 0; i < dataCount; i++) {
                        fileUploadValues[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }
            } catch (Exception e) {
            }

            fileUploadCallbackSecond.onReceiveValue(fileUploadValues);
            fileUploadCallbackSecond = null;
        } else {
            // On cancel or failure, whichever callback is pending receives null so the page's file
            // input can reset.
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(null);
                mFileUploadCallbackFirst = null;

                return;
            }

            if (fileUploadCallbackSecond == null) {
                return;
            }

            fileUploadCallbackSecond.onReceiveValue(null);
            fileUploadCallbackSecond = null;
        }
    }

    /**
     * The token is stored in the config first, then both cookies are written for every cookie URL.
     */
    public void setAppIdStringAndInstanceIdCookie(String firebaseToken) {
        appConfig.setFirebaseToken(firebaseToken);

        String[] cookieValues = {
                "appIdString=" + appConfig.getAppIdString() + cookieDomainAttribute,
                "firebaseInstanceToken=" + firebaseToken + cookieDomainAttribute
        };
        setCookiesForValues(cookieValues);
    }

    private void setCookiesForValues(String[] cookieValues) {
        for (String cookieUrl : appConfig.getAppCookieUrls()) {
            try {
                URI uri = new URI(cookieUrl);
                String host = uri.getHost();

                Pattern pattern = Pattern.compile(cookieRegEx);
                Matcher matcher = pattern.matcher(host);

                if (matcher.find()) {
                    String domain = "." + matcher.group(2) + "." + matcher.group(3);

                    for (String cookieValue : cookieValues) {
                        String finalCookie = cookieValue + domain;
                        appCookies.setCookie(cookieUrl, finalCookie);
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds three user cookies with the same host-to-domain rule as setCookiesForValues and
     * writes them for every configured cookie URL.
     */
    public void setAndroidFacebookUserIdAndEmailCookie(String facebookUserId, String facebookUserEmail, String facebookFullName) {
        String facebookUserIdCookieKey = "androidFacebookUserId=" + facebookUserId + cookieDomainAttribute;
        String facebookUserEmailCookieKey = "androidFacebookUserEmail=" + facebookUserEmail + cookieDomainAttribute;
        String androidFacebookUserNameCookieKey = "androidFacebookUserName=" + facebookFullName + cookieDomainAttribute;

        for (String cookieUrl : appConfig.getAppCookieUrls()) {
            try {
                URI uri = new URI(cookieUrl);
                String host = uri.getHost();

                Pattern pattern = Pattern.compile(cookieRegEx);
                Matcher matcher = pattern.matcher(host);

                if (matcher.find()) {
                    String domain = "." + matcher.group(2) + "." + matcher.group(3);
                    String finalFacebookUserIdCookie = facebookUserIdCookieKey + domain;
                    String finalFacebookUserEmailCookie = facebookUserEmailCookieKey + domain;
                    String finalFacebookUserNameCookie = androidFacebookUserNameCookieKey + domain;

                    appCookies.setCookie(cookieUrl, finalFacebookUserIdCookie);
                    appCookies.setCookie(cookieUrl, finalFacebookUserEmailCookie);
                    appCookies.setCookie(cookieUrl, finalFacebookUserNameCookie);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadUrlAndRequestFocus(String url) {
        webView.loadUrl(url);
        requestFocusOnWebView();
    }

    public void loadUrlWithPostDataAndRequestFocus(String urlAfterPath, byte[] postData) {
        try {
            URL url = new URL(webView.getUrl());
            webView.postUrl(url.getProtocol() + "://" + url.getHost() + urlAfterPath, postData);
            requestFocusOnWebView();
        } catch (MalformedURLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void requestFocusOnWebView() {
        // The direction hint moves keyboard focus into the WebView after a programmatic load.
        webView.requestFocus(View.FOCUS_DOWN);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Cookie syncing follows the activity lifecycle, so the activity must call these from onResume
     * and onPause.
     */
    public void onActivityResume() {
        appCookies.startSyncOnActivityResume();
    }

    public void onActivityPause() {
        appCookies.stopSyncOnActivityPause();
    }

    /**
     * Group 2 is a label of up to 40 characters and group 3 a final label of up to 10; a trailing
     * dot, as in "example.com.", is accepted.
     */
    private static final String cookieRegEx = "^(.*\\.)?([^\\.]{1,40})\\.([^\\.]{1,10})\\.?$";
    /**
     * Each cookie value ends with this, followed by the domain computed for each URL.
     */
    private static final String cookieDomainAttribute = "; domain=";

    /**
     * The permissions and grantResults arrays are parallel, so RECORD_AUDIO's index picks its
     * result. If RECORD_AUDIO is not in the list, the stored request stays pending.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionRequestCode.AUDIO_STREAM) {
            List<String> permissionsList = Arrays.asList(permissions);

            if (permissionsList.contains(Manifest.permission.RECORD_AUDIO)) {
                if (grantResults[permissionsList.indexOf(Manifest.permission.RECORD_AUDIO)] == PackageManager.PERMISSION_GRANTED) {
                    grantMicrophoneAccess();

                    return;
                }

                denyMicrophoneAccess();
            }
        }
    }

    /**
     * Grants audio capture only, then clears the request so a second grant or deny does nothing.
     */
    private void grantMicrophoneAccess() {
        if (mediaAccessRequest == null) {
            return;
        }

        mediaAccessRequest.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
        mediaAccessRequest = null;
    }

    private void denyMicrophoneAccess() {
        if (mediaAccessRequest == null) {
            return;
        }

        mediaAccessRequest.deny();
        mediaAccessRequest = null;
    }

    public String getUrl() {
        return webView.getUrl();
    }
}
