/*
 * Hosts the app's single web view screen and connects it to platform services. onCreate builds the
 * AppConfig, inflates the web view layout and wraps it in an AppWebView, then fetches the push
 * token, sets up Facebook and Google sign-in, picks the start URL from the launch intent or the
 * config default, and registers notification and broadcast helpers. The appWebView field is shared
 * state read by the lifecycle, back, result and permission callbacks, and it is replaced whenever
 * the layout is rebuilt. Setup errors are recorded to Crashlytics; a failure in the outer setup
 * replaces the screen with a localized error page.
 */
package pl.zentalin.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import pl.zentalin.android.config.AppConfig;
import pl.zentalin.android.facebook.FacebookLoginManager;
import pl.zentalin.android.googlelogin.GoogleLoginManager;
import pl.zentalin.android.intent.ActivityLocalBroadcastIntentHandler;
import pl.zentalin.android.intent.AppStartIntentHandler;
import pl.zentalin.android.notification.AppNotificationChannel;
import pl.zentalin.android.rating.AppRatingDialog;
import pl.zentalin.android.webview.AppWebView;
import pl.zentalin.android.webview.MyJavaScriptInterface;
import pl.zentalin.mobile.R;

public class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    // This constant is used to identify sign in request to Google API
    public static final int RC_SIGN_IN = 16;

    /**
     * Built at the end of onCreate and returned by getGoogleSignInClient; stays null if that step
     * throws.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created first in onCreate because the web view wrapper, the JavaScript interface and the
     * error pages all read it.
     */
    private AppConfig appConfig;
    /**
     * Receives Facebook login results forwarded from onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Created only after the first AppWebView exists; its receivers are registered in onStart and
     * unregistered in onStop.
     */
    private ActivityLocalBroadcastIntentHandler activityLocalBroadcastIntentHandler;
    /**
     * Replaced each time showWebViewPageAndCreateNewAppWebView runs; the lifecycle, back, result
     * and permission callbacks null-check it because onCreate can fail before it is set.
     */
    private AppWebView appWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = new AppConfig(this);

        try {
            // Must run before the token request and the Facebook callback registration, since both
            // use appWebView; at this point activityLocalBroadcastIntentHandler is still null, so
            // the new wrapper is not handed to it yet.
            showWebViewPageAndCreateNewAppWebView();

            getFirebaseTokenAndSaveInSharedPreferences();

            // Log app activation to Facebook SDK
            AppEventsLogger.activateApp(getApplication());

            callbackManager = CallbackManager.Factory.create();
            FacebookLoginManager.registerCallback(callbackManager, appWebView, MainActivity.this);
            // Clears any Facebook session left from an earlier launch, so each start of this
            // activity begins logged out of Facebook.
            LoginManager.getInstance().logOut();

            // Google login
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(getString(R.string.google_server_client_id))
                    .requestEmail()
                    .build();

            // A failure while reading the launch intent does not show the error page; the message
            // is toasted and the default start URL is loaded instead.
            try {
                AppStartIntentHandler appStartIntentHandler = new AppStartIntentHandler(MainActivity.this,
                        appConfig);

                // Get intent and its url or params and handle them
                appStartIntentHandler.handleStartIntent(getIntent());

                // Determine which url should be loaded at start of application
                String startUrl = appStartIntentHandler.getStartUrlOverride() != null ?
                        appStartIntentHandler.getStartUrlOverride() : appConfig.getDefaultStartUrl();

                // Load first page
                appWebView.loadUrlAndRequestFocus(startUrl);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);

                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

                appWebView.loadUrlAndRequestFocus(appConfig.getDefaultStartUrl());
            }

            // Failures in this block leave the loaded page in place and are only recorded and
            // toasted, so activityLocalBroadcastIntentHandler or mGoogleSignInClient may remain
            // null afterwards.
            try {
                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                activityLocalBroadcastIntentHandler = new ActivityLocalBroadcastIntentHandler(MainActivity.this, appWebView);

                // Register the notification channel with the system
                AppNotificationChannel.createNotificationChannel(MainActivity.this, appConfig);

                // Initializes date of app first launch and app launches
                AppRatingDialog.updateDateOfAppFirstLaunchAndLaunchNumber(MainActivity.this);

                mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);

                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Reached when the web view, token or login setup throws; the layout loaded so far is
            // replaced by the localized initialization error page.
            FirebaseCrashlytics.getInstance().recordException(e);

            showWebviewInitializationFailedPage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any exception from the registration call, including one from a handler that onCreate
        // never built, is only recorded and does not stop the activity.
        try {
            // Listens for local broadcasts received by this activity
            activityLocalBroadcastIntentHandler.registerReceivers();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when onCreate failed before the handler was created.
        if (activityLocalBroadcastIntentHandler != null) {
            activityLocalBroadcastIntentHandler.unregisterReceivers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.app_window_title));

        // Inform webview that we are in foreground
        if (appWebView != null) {
            appWebView.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appWebView != null) {
            appWebView.onActivityPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Check if user can go back in WebView navigation history
        if (appWebView != null && appWebView.canGoBack()) {
            // If so, go to last page visited from navigation history
            appWebView.goBack();
        } else {
            // If not, leave MainActivity
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (appWebView != null) {
            appWebView.onActivityResult(requestCode, resultCode, data);
        }
        // Results go first to the web view, then to the Facebook callback manager, and only
        // results tagged RC_SIGN_IN also go to the Google handler; for example requestCode 16
        // reaches all three.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching Google Login intent
        if (requestCode == RC_SIGN_IN) {
            GoogleLoginManager.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data), appWebView, MainActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(appWebView != null) {
            appWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /* Has to be public since it is a button onClick handler which must be public */
    public void refreshClickHandler(View view) {
        // The URL is read before the layout is rebuilt, because the new AppWebView starts on an
        // empty page and must reload the page the user was on.
        String currentAppWebViewUrl = appWebView.getUrl();

        showWebViewPageAndCreateNewAppWebView();

        appWebView.loadUrlAndRequestFocus(currentAppWebViewUrl);
    }

    /* Has to be public since it is a button onClick handler which must be public */
    public void closeAppClickHandler(View view) {
        // Closes this activity together with any activities below it in the same task.
        this.finishAffinity();
    }

    /**
     * Used by onCreate and by the refresh button; each call inflates a fresh layout, so
     * findViewById returns new views and the previous AppWebView is dropped.
     */
    public void showWebViewPageAndCreateNewAppWebView() {
        // Show webview page
        setContentView(R.layout.main_webview);
        WebView webView = findViewById(R.id.webview);

        // Create 'window.AndroidJavascriptInterface' in html webpage document. This object can be
        // used to execute java code from javascript
        webView.addJavascriptInterface(new MyJavaScriptInterface(this, appConfig), "AndroidJavascriptInterface");

        ProgressBar progressBar = findViewById(R.id.progressbar);

        appWebView = new AppWebView(webView, progressBar,
                MainActivity.this, appConfig);

        // Null during the first call from onCreate; on later calls this keeps the broadcast
        // handler pointed at the current wrapper.
        if(activityLocalBroadcastIntentHandler != null) {
            activityLocalBroadcastIntentHandler.setAppWebView(appWebView);
        }
    }

    /**
     * Requests the FCM token asynchronously. On success the token overwrites "firebaseToken" in
     * the private "_" preferences file and is passed to whatever AppWebView the field holds when
     * the callback runs, so a web view rebuilt in the meantime still receives it; on failure the
     * exception is recorded and nothing is stored.
     */
    public void getFirebaseTokenAndSaveInSharedPreferences() {
        // Create an object to write into SharedPreferences
        final SharedPreferences.Editor editor = getSharedPreferences("_", MODE_PRIVATE).edit();

        // Get firebase token and save it in persistent SharedPreferences memory(overwrite old if one exists)
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {

                            FirebaseCrashlytics.getInstance().recordException(task.getException());

                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        editor.putString("firebaseToken", token).apply();

                        FirebaseCrashlytics.getInstance().log(getClass().getSimpleName()
                                + " Refreshed token");

                        appWebView.setAppIdStringAndInstanceIdCookie(token);
                    }
                });
    }

    public void showNoInternetConnectionPage()  {
        // The layout id is resolved from a key through AppConfig rather than a fixed R constant;
        // appWebView keeps pointing at the detached web view until the refresh handler rebuilds
        // it.
        setContentView(appConfig.getAppLanguageResourceInteger("noInternetPage"));
    }

    public void showWebviewInitializationFailedPage()  {
        setContentView(appConfig.getAppLanguageResourceInteger("webViewErrorPage"));
        ((TextView) findViewById(R.id.errorMessageTextView)).setText(htmlStringToObject(getString(appConfig.getAppLanguageResourceInteger("webViewErrorMsg"))));
        ((TextView) findViewById(R.id.errorMessageTextView)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same flow as the initialization error page but with its own layout key; the message text
     * resource is shared with it.
     */
    public void showSslErrorPage()  {
        setContentView(appConfig.getAppLanguageResourceInteger("sslErrorPage"));
        ((TextView) findViewById(R.id.errorMessageTextView)).setText(htmlStringToObject(getString(appConfig.getAppLanguageResourceInteger("webViewErrorMsg"))));
        ((TextView) findViewById(R.id.errorMessageTextView)).setMovementMethod(LinkMovementMethod.getInstance());
    }


    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Returns null if onCreate did not reach the Google client setup.
     */
    public GoogleSignInClient getGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    /**
     * Parses the HTML message into styled text so the links it contains become tappable through
     * the LinkMovementMethod set on the same view.
     */
    private Spanned htmlStringToObject(String htmlMessage) {
        return Html.fromHtml(htmlMessage, Html.FROM_HTML_MODE_COMPACT);
    }
}
