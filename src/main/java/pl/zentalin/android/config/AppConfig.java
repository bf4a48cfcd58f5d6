/*
 * Maps each language version code to its site and tracks the version in use, which the constructor
 * reads from shared preferences with "pl" as the fallback. The start, search and feedback URLs are
 * all built on the current version's site. getAppLanguageVersionBasedOnUrl and
 * shouldSwitchAppVersion let a caller detect a page of another version, and setLanguageAppVersion
 * then changes it. The class also keeps a Firebase token set from outside and resolves
 * per-language string or layout resources.
 */
package pl.zentalin.android.config;

import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import pl.zentalin.android.app.MainActivity;
import pl.zentalin.mobile.BuildConfig;

/**
 * This class holds the language versions of the app (each one a site) and the one currently used
 */
public class AppConfig {

    private static final String DEFAULT_LANGUAGE_APP_VERSION = "pl";
    /**
     * LinkedHashMap keeps insertion order, so getAppCookieUrls and the host lookup visit "pl"
     * before "en".
     */
    private static final Map<String, String> LANGUAGE_APP_VERSION_SITE_URLS = new LinkedHashMap<>();

    static {
        LANGUAGE_APP_VERSION_SITE_URLS.put("pl", "https://zentalin.pl");
        LANGUAGE_APP_VERSION_SITE_URLS.put("en", "https://zentalin.com");
    }

    private final MainActivity context;
    private String languageAppVersion;
    private String firebaseToken;

    public AppConfig(MainActivity context) {
        this.context = context;
        // Saved by AppWebView when a page of another language version is opened
        this.languageAppVersion = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .getString("languageAppVersion", DEFAULT_LANGUAGE_APP_VERSION);
    }

    public String getDefaultStartUrl() {
        // Gives null when the current version code is not a key of the map.
        return LANGUAGE_APP_VERSION_SITE_URLS.get(languageAppVersion);
    }

    public String getDictionarySearchUrl(String text) {
        try {
            return getDefaultStartUrl() + "/search?q=" + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public String getNegativeRateUrl() {
        return getDefaultStartUrl() + "/feedback";
    }

    public Collection<String> getAppCookieUrls() {
        return LANGUAGE_APP_VERSION_SITE_URLS.values();
    }

    public String getAppLanguageVersionBasedOnUrl(String url) {
        String host = Uri.parse(url).getHost();
        for (Map.Entry<String, String> languageAppVersionSiteUrl : LANGUAGE_APP_VERSION_SITE_URLS.entrySet()) {
            if (Uri.parse(languageAppVersionSiteUrl.getValue()).getHost().equals(host)) {
                return languageAppVersionSiteUrl.getKey();
            }
        }
        return null;
    }

    public boolean shouldSwitchAppVersion(String appLanguageVersion) {
        // A null or unknown code fails containsKey first, so equals is never called on null.
        return LANGUAGE_APP_VERSION_SITE_URLS.containsKey(appLanguageVersion) && !appLanguageVersion.equals(languageAppVersion);
    }

    public void setLanguageAppVersion(String languageAppVersion) {
        // Only the field changes here; nothing is written to shared preferences.
        this.languageAppVersion = languageAppVersion;
    }

    public String getAppIdString() {
        // Gives "<application id>/<version name>/<language code>", for example ending in "/pl".
        return BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME + "/" + languageAppVersion;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    /**
     * @param name resource name without its language version, e.g. "noInternetPage" for R.layout.no_internet_page_pl
     * @return id of the string or layout for the current language version
     */
    public int getAppLanguageResourceInteger(String name) {
        // Each capital gets an underscore before it, so "noInternetPage" becomes
        // "no_internet_page_pl", and "appURL" would become "app_u_r_l_pl".
        String resourceName = name.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT) + "_" + languageAppVersion;
        int stringId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        // getIdentifier gives 0 when nothing matches, so a string wins over a layout of the same
        // name, and 0 is returned if neither exists.
        return stringId != 0 ? stringId : context.getResources().getIdentifier(resourceName, "layout", context.getPackageName());
    }

    public MainActivity getContext() {
        return context;
    }
}
