/*
 * Receives Firebase Cloud Messaging pushes and token updates. For a message carrying a
 * notification, it scans the data payload for a key naming an in-app or system-browser URL action,
 * launches that action through UrlActionIntents and logs it to analytics. Anything it cannot
 * handle becomes a non-fatal Crashlytics report. New tokens are saved to shared preferences and
 * broadcast locally, using the broadcast manager obtained in onCreate.
 */
package pl.zentalin.android.notification;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;

import pl.zentalin.android.analytics.FirebaseAnalyticsWrapper;
import pl.zentalin.android.notification.action.UrlActionIntents;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action of the local broadcast sent from onNewToken; the token travels as an extra under
     * FIREBASE_INSTANCE_ID_TOKEN_FIELD.
     */
    public static final String INTENT_TOKEN_REFRESH = "INTENT_TOKEN_REFRESH";
    public static final String FIREBASE_INSTANCE_ID_TOKEN_FIELD = "firebace_instance_id_token";
    public static final String DATA_KEY_OPEN_URL_IN_APP = "open_url_in_app";
    public static final String DATA_KEY_OPEN_URL_IN_BROWSER = "open_url_in_browser";

    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {

            // Data-only messages are rejected; the exception is caught below and only recorded.
            if (remoteMessage.getNotification() == null) {
                throw new IOException("Cannot handle message from: " + remoteMessage.getFrom() + " - only notification messages are supported.");
            }

            FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + " Notification body: " + remoteMessage.getNotification().getBody());

            Map<String, String> data = remoteMessage.getData();
            // Only the first matching key in the map's iteration order is acted on, because each
            // branch returns and skips the remaining keys and the final throw.
            for (String key : data.keySet()) {

                if (key.trim().equalsIgnoreCase(DATA_KEY_OPEN_URL_IN_APP)) {
                    String url = data.get(DATA_KEY_OPEN_URL_IN_APP).trim();
                    UrlActionIntents.openUrlInApp(url, this);
                    FirebaseAnalyticsWrapper.getInstance(this).urlOpenedInAppWhenItWasInForeground(url);
                    return;
                }

                if (key.trim().equalsIgnoreCase(DATA_KEY_OPEN_URL_IN_BROWSER)) {
                    String url = data.get(DATA_KEY_OPEN_URL_IN_BROWSER).trim();
                    UrlActionIntents.openUrlInSystemBrowser(url, this);
                    FirebaseAnalyticsWrapper.getInstance(this).urlOpenedInSystemBrowserWhenAppWasInForeground(url);
                    return;
                }
            }

            // Reached when no key matched, including when the data map is empty.
            throw new IOException("Cannot handle notification from: " + remoteMessage.getFrom() + " - no supported data key found.");

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Stores the latest token under "firebaseToken" in the private preferences file "_",
        // written asynchronously by apply().
        getSharedPreferences("_", MODE_PRIVATE).edit().putString("firebaseToken", token).apply();
        Intent intent = new Intent(INTENT_TOKEN_REFRESH);
        intent.putExtra(FIREBASE_INSTANCE_ID_TOKEN_FIELD, token);
        // Only receivers registered with LocalBroadcastManager inside this app's process get this
        // intent.
        localBroadcastManager.sendBroadcast(intent);
        FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + " Refreshed token");
    }
}
