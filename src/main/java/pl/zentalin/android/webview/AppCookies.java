/*
 * Sets the process-wide WebView CookieManager to accept first- and third-party cookies, and wraps
 * setting and saving cookies. Because useDeprecatedCookieSyncManager is a final false, no
 * CookieSyncManager branch is taken. The resume and pause hooks therefore do nothing, and
 * flushCookies goes to CookieManager.flush.
 */
package pl.zentalin.android.webview;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import pl.zentalin.android.app.MainActivity;

class AppCookies {

    private final boolean useDeprecatedCookieSyncManager = false;
    private final MainActivity parentActivity;

    public AppCookies(MainActivity mainActivity, WebView webView) {
        this.parentActivity = mainActivity;
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party acceptance is set per WebView, so only the WebView passed to this
        // constructor gets it.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        if (useDeprecatedCookieSyncManager) {
            CookieSyncManager.createInstance(mainActivity);
        }
    }

    public void setCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
    }

    public void startSyncOnActivityResume() {
        if (useDeprecatedCookieSyncManager) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    public void stopSyncOnActivityPause() {
        if (useDeprecatedCookieSyncManager) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    public void flushCookies() {
        if (useDeprecatedCookieSyncManager) {
            CookieSyncManager.getInstance().sync();
        } else {
            // Writes cookies held in memory to persistent storage, so they survive the app process
            // ending.
            CookieManager.getInstance().flush();
        }
    }
}
