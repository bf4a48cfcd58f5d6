/*
 * Checks that a URL starts with https and then sends it as a local broadcast, with the URL in the
 * DESTINATION_URL_FIELD extra. The broadcast action names where to open it: the system browser or
 * inside the app. Receivers registered with LocalBroadcastManager in the same process pick it up.
 */
package pl.zentalin.android.notification.action;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

public class UrlActionIntents {
    public static final String DESTINATION_URL_FIELD = "DESTINATION_URL_FIELD";

    public static final String INTENT_OPEN_URL_IN_SYSTEM_BROWSER = "INTENT_OPEN_URL_IN_SYSTEM_BROWSER";
    public static final String INTENT_OPEN_URL_IN_APP = "INTENT_OPEN_URL_IN_APP";

    public static String ensureUrlIsHttps(String url) throws IOException {
        if (!url.startsWith("https://")) {
            throw new IOException("Only https:// URLs are supported. Received URL: " + url);
        }
        return url;
    }

    public static void openUrlInSystemBrowser(String url, Context context) throws IOException {
        ensureUrlIsHttps(url);
        broadcastUrlIntent(INTENT_OPEN_URL_IN_SYSTEM_BROWSER, url, context);
    }

    public static void openUrlInApp(String url, Context context) throws IOException {
        // The https check still applies here, because broadcastUrlIntent runs it before sending.
        broadcastUrlIntent(INTENT_OPEN_URL_IN_APP, url, context);
    }

    private static void broadcastUrlIntent(String broadcastAction, String url, Context context)
            throws IOException {
        ensureUrlIsHttps(url);

        Intent intent = new Intent(broadcastAction);
        intent.putExtra(DESTINATION_URL_FIELD, url);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
