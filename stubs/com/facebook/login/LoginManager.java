/*
 * Stand-in for the Facebook SDK's login manager (a sign-in service, not rebuilt): the sign-in screen is an Intent
 * started for result; its OK result Intent carries the user's "id", "email" and "name", which the callback
 * registered through CallbackManager gets as the login result.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    private static final String TAG = "FacebookLoginManager";
    private static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int LOGIN_REQUEST_CODE = 64100;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent loginIntent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("id") == null) {
                    callback.onError(new FacebookException("Facebook login result without a user: " + data));
                } else {
                    Map<String, String> user = new HashMap<>();
                    for (String field : new String[]{"id", "email", "name"}) {
                        user.put(field, data.getStringExtra(field));
                    }
                    callback.onSuccess(new LoginResult(new AccessToken(new JSONObject(user))));
                }
            }
        });
    }

    /**
     * This stub only writes a log line, unlike the Facebook SDK, whose logOut clears the current
     * access token and profile.
     */
    public void logOut() {
        Log.i(TAG, "logOut");
    }
}
