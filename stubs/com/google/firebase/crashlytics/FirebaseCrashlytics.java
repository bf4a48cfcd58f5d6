/*
 * Stand-in for Firebase Crashlytics, which no registry serves: it writes what it gets to android.util.Log
 * under the tag "FirebaseCrashlytics", so that a run can read it.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException: " + throwable, throwable);
    }
}
