/*
 * Hands a URL to whichever installed app handles a view intent for it, such as the system browser.
 */
package pl.zentalin.android.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SystemBrowser {
    public static void openUrl(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checking resolution first avoids the ActivityNotFoundException that startActivity throws
        // when no app matches; that case is only reported to Crashlytics.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Cannot resolveActivity() to open URL in system browser: " + url));
        }
    }
}
