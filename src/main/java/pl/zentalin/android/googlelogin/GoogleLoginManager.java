/*
 * Drives Google sign-in for the app's web view. loginWithGoogle stores the web flow's state in a
 * static field and launches the sign-in intent, signing out any remembered account first.
 * handleSignInResult then turns the completed task into a form-encoded POST of an app identifier
 * hash, that state and the server auth code, and loads it into the web view. The static state
 * links the two calls, so a result must be handled after loginWithGoogle has run for the same
 * flow.
 */
package pl.zentalin.android.googlelogin;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.android.webview.AppWebView;
import pl.zentalin.mobile.R;

public class GoogleLoginManager {

    /**
     * Inserted between the app id string and the Firebase token before hashing, so the identifier
     * is not a digest of those two values alone.
     */
    private static final String salt = "SALT_PLACEHOLDER";
    /**
     * Written by loginWithGoogle and read by handleSignInResult; being static, a second login
     * overwrites it before an earlier result is handled.
     */
    private static String state;

    public static void handleSignInResult(Task<GoogleSignInAccount> completedTask, AppWebView appWebView, MainActivity activity) {
        try {
            // Throws ApiException when sign-in did not succeed; the catch below records it, and
            // nothing is posted to the web view.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Each value is URL-encoded as UTF-8, giving an application/x-www-form-urlencoded
            // body.
            String postData = "appIdentifier=" + URLEncoder.encode(getAppIdentifierHash(activity), "UTF-8")
                    + "&state=" + URLEncoder.encode(state, "UTF-8")
                    + "&serverAuthCode=" + URLEncoder.encode(account.getServerAuthCode(), "UTF-8");
            // The encoded body is pure ASCII, so getBytes with the default charset yields the same
            // bytes in any encoding.
            appWebView.loadUrlWithPostDataAndRequestFocus(activity.getString(R.string.google_login_url), postData.getBytes());
        } catch (ApiException | UnsupportedEncodingException e) {
            // support logging for Google login issue
            FirebaseCrashlytics.getInstance().log("Błąd logowania Google");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void loginWithGoogle(MainActivity activity, String state) {
        GoogleLoginManager.state = state;
        if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
            // sign out the previous account before starting a new sign-in
            activity.getGoogleSignInClient().signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Runs only after sign-out has finished, whether it succeeded or failed, so
                    // the new sign-in never overlaps it; the result returns to the activity under
                    // RC_SIGN_IN.
                    Intent signInIntent = activity.getGoogleSignInClient().getSignInIntent();
                    activity.startActivityForResult(signInIntent, MainActivity.RC_SIGN_IN);
                }
            });
        } else {
            Intent signInIntent = activity.getGoogleSignInClient().getSignInIntent();
            activity.startActivityForResult(signInIntent, MainActivity.RC_SIGN_IN);
        }
    }

    private static String getAppIdentifierHash(MainActivity activity) {
        String token = activity.getAppConfig().getAppIdString() + salt + activity.getAppConfig().getFirebaseToken();
        MessageDigest messageDigest;
        try {
            // If SHA-512 is unavailable, the error is recorded and a fixed string is returned
            // instead of a hash.
            messageDigest = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "404";
        }
        messageDigest.update(token.getBytes());
        // A 64-byte SHA-512 digest encodes to 88 Base64 characters, and DEFAULT wraps after 76.
        // substring(1, 41) keeps 40 characters from within the first line, which drops the first
        // character and any newline or padding. Replacing + and / with - and _ matches the
        // URL-safe alphabet.
        return Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).substring(1, 41).replace("+", "-").replace("/", "_");
    }
}
