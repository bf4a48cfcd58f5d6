package pl.zentalin.android.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import javax.annotation.Nullable;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.android.config.AppConfig;
import pl.zentalin.android.facebook.FacebookLoginManager;
import pl.zentalin.android.googlelogin.GoogleLoginManager;

public class MyJavaScriptInterface {

    MainActivity mContext;
    AppConfig appConfig;
    FirebaseAnalytics mAnalytics;
    AppEventsLogger metaLogger;

    /**
     * Instantiate the interface and set the context
     */
    public MyJavaScriptInterface(MainActivity c, AppConfig appConfig) {
        mContext = c;
        this.appConfig = appConfig;
        mAnalytics = FirebaseAnalytics.getInstance(c);
        metaLogger = AppEventsLogger.newLogger(c);
    }

    @JavascriptInterface
    public void logInWithFacebook() {
        FacebookLoginManager.loginWithFacebook(mContext);
    }

    @JavascriptInterface
    public void logInWithGoogle(String serverAuthCode) {
        GoogleLoginManager.loginWithGoogle(mContext, serverAuthCode);
    }

    @JavascriptInterface
    public void setBadgesCount(int count){
        ShortcutBadger.applyCount(mContext, count);
    }

    /**
     * @param name       event name. For purchase events use
     *                   {@link #logMetaPurchaseEvent(String, String, String) logMetaPurchaseEvent}
     * @param jsonParams parameter key/value pairs in JSON format. This can be null or empty.
     */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        Log.d("AnalyticsJSInterface", "logEvent:" + name);
        mAnalytics.logEvent(name, bundleFromJson(jsonParams));
    }

    /**
     * @param name  property name
     * @param value property value
     */
    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        Log.d("AnalyticsJSInterface", "setUserProperty:" + name);
        mAnalytics.setUserProperty(name, value);
    }

    /**
     * @param id user id string
     */
    @JavascriptInterface
    public void setUserId(String id) {
        Log.d("AnalyticsJSInterface", "setUserId:" + id);
        mAnalytics.setUserId(id);
    }

    /**
     * Logs as app event.
     *
     * @param eventName  event name
     * @param jsonParams this can be null. Optional set of logging parameters in JSON format.
     */
    @JavascriptInterface
    public void logMetaEvent(String eventName, @Nullable String jsonParams) {
        Log.d("AnalyticsJSInterface", "logMetaEvent: " + eventName + " with params: " + jsonParams);
        metaLogger.logEvent(eventName, bundleFromJson(jsonParams));
    }

    /**
     * Logs as app event.
     *
     * @param amount       the amount of the purchase.
     * @param currencyCode ISO-4217 currency code to represent the purchase currency
     * @param jsonParams   this can be null. Optional set of logging parameters in JSON format.
     */
    @JavascriptInterface
    public void logMetaPurchaseEvent(String amount, String currencyCode, String jsonParams) {
        Log.d("AnalyticsJSInterface", "logMetaPurchaseEvent: " + jsonParams);
        Log.d("AnalyticsJSInterface", "logMetaPurchaseEvent: " + amount);

        metaLogger.logPurchase(new BigDecimal(amount), Currency.getInstance(currencyCode), bundleFromJson(jsonParams));
    }

    private Bundle bundleFromJson(String jsonParams) {
        if (TextUtils.isEmpty(jsonParams)) {
            return new Bundle();
        }
        Bundle bundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);

                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else {
                    Log.w("AnalyticsJSInterface", "Value for key " + key + " not one of [String, Integer, Double]");
                }
            }
        } catch (JSONException e) {
            Log.w("AnalyticsJSInterface", "Failed to parse JSON, returning empty Bundle.", e);
            return new Bundle();
        }

        return bundle;
    }

}
