/*
 * Stand-in for Firebase Analytics, which no registry serves: it writes what it gets to android.util.Log
 * under the tag "FirebaseAnalytics", each event parameter with the type it was given in.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder typedParams = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            typedParams.append(' ').append(key).append('=').append(value).append(" (").append(value.getClass().getSimpleName()).append(')');
        }
        Log.i(TAG, "logEvent " + name + typedParams);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }
}
