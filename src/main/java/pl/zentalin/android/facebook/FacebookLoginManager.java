/*
 * Starts a Facebook login that asks for the public_profile and email read permissions, and handles
 * its outcome in one callback. On success it runs a Graph "me" request for id, email and name,
 * writes the answers into cookies through AppWebView and reloads the page that is open. A cancel
 * changes nothing, and an error goes to Crashlytics. LoginManager hands results only to a callback
 * registered on the CallbackManager passed in, so registerCallback has to run before
 * loginWithFacebook's screen returns.
 */
package pl.zentalin.android.facebook;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Arrays;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.android.webview.AppWebView;

public class FacebookLoginManager {

    public static void loginWithFacebook(MainActivity activity) {
        // Only these two read permissions are asked for, so the Graph request below can get id,
        // name and email, and nothing more.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public static void registerCallback(CallbackManager callbackManager, final AppWebView appWebView, final MainActivity activity) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Ask Facebook for the user's data and hand it to the page in cookies
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // With no object there is no user data to hand over, so the cookies and
                        // the loaded page stay as they are.
                        if (object == null) {
                            return;
                        }
                        // optString gives an empty string for a missing field, such as email when
                        // the user refused it, so the cookie is still set.
                        appWebView.setAndroidFacebookUserIdAndEmailCookie(object.optString("id"),
                                object.optString("email"), object.optString("name"));
                        // The page is reloaded at its own URL so its scripts run again and read
                        // the new cookies.
                        appWebView.loadUrlAndRequestFocus(appWebView.getUrl());
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the response to the three fields read in onCompleted.
                parameters.putString("fields", "id,email,name");
                request.setParameters(parameters);
                // Runs off the calling thread, and onCompleted fires later, so onSuccess returns
                // before the cookies are set.
                request.executeAsync();
            }

            // A cancelled login leaves the page and cookies untouched.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // The log line goes first so the exception recorded next carries it as context.
                FirebaseCrashlytics.getInstance().log(activity.getClass().getSimpleName() + " Facebook login failed");
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        });
    }
}
