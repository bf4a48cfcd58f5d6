/*
 * Connects in-process local broadcasts to the activity's web view and to the system browser.
 * registerReceivers subscribes three receivers, one per action: a refreshed Firebase token updates
 * the web view's app id and instance cookie, and a destination URL opens either in the system
 * browser or in the web view. Each handled broadcast leaves a Crashlytics breadcrumb. Every
 * receiver is remembered in a list so unregisterReceivers can remove all of them from the same
 * manager, and the two calls are meant to be paired over the activity's lifecycle.
 */
package pl.zentalin.android.intent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.LinkedList;
import java.util.List;

import pl.zentalin.android.network.SystemBrowser;
import pl.zentalin.android.notification.AppFirebaseMessagingService;
import pl.zentalin.android.notification.action.UrlActionIntents;
import pl.zentalin.android.webview.AppWebView;

public class ActivityLocalBroadcastIntentHandler {

    private final Activity activity;
    /**
     * Not final so setAppWebView can swap it. The receivers read this field each time a broadcast
     * arrives, so they always use the current web view rather than the one present at
     * registration.
     */
    private AppWebView appWebView;
    /**
     * Holds every receiver added through registerLocalIntentReceiver; unregisterReceivers walks it
     * but does not empty it.
     */
    private final List<BroadcastReceiver> registeredLocalIntentReceivers = new LinkedList<>();

    public ActivityLocalBroadcastIntentHandler(Activity activity, AppWebView appWebView) {
        this.activity = activity;
        this.appWebView = appWebView;
    }

    /**
     * Each receiver runs on the main thread when LocalBroadcastManager delivers an intent with its
     * action.
     */
    public void registerReceivers() {

        registerLocalIntentReceiver(AppFirebaseMessagingService.INTENT_TOKEN_REFRESH, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String instanceToken = intent.getStringExtra(AppFirebaseMessagingService.FIREBASE_INSTANCE_ID_TOKEN_FIELD);
                // The token extra is passed as received; what happens when it is absent is up to
                // setAppIdStringAndInstanceIdCookie.
                appWebView.setAppIdStringAndInstanceIdCookie(instanceToken);
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + " Handled " + AppFirebaseMessagingService.INTENT_TOKEN_REFRESH);
            }
        });

        registerLocalIntentReceiver(UrlActionIntents.INTENT_OPEN_URL_IN_SYSTEM_BROWSER, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String destinationUrl = intent.getStringExtra(UrlActionIntents.DESTINATION_URL_FIELD);
                // The activity serves as the Context for launching the browser.
                SystemBrowser.openUrl(destinationUrl, activity);
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + " Handled " + UrlActionIntents.INTENT_OPEN_URL_IN_SYSTEM_BROWSER + " for " + destinationUrl);
            }
        });

        registerLocalIntentReceiver(UrlActionIntents.INTENT_OPEN_URL_IN_APP, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String destinationUrl = intent.getStringExtra(UrlActionIntents.DESTINATION_URL_FIELD);
                appWebView.loadUrlAndRequestFocus(destinationUrl);
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + " Handled " + UrlActionIntents.INTENT_OPEN_URL_IN_APP + " for " + destinationUrl);
            }
        });
    }

    public void unregisterReceivers() {
        for (BroadcastReceiver broadcastReceiver : registeredLocalIntentReceivers) {
            // LocalBroadcastManager.getInstance returns one manager per application, so this
            // reaches the same manager that registered the receivers.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }
    }

    private void registerLocalIntentReceiver(String intentId, BroadcastReceiver broadcastReceiver) {
        // Each receiver gets a filter for exactly one action, so it never sees the other two
        // broadcasts.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter(intentId));
        registeredLocalIntentReceivers.add(broadcastReceiver);
    }

    public void setAppWebView(AppWebView appWebView) {
        this.appWebView = appWebView;
    }
}
