package pl.zentalin.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.zentalin.mobile.R;

/**
 * The start: the Android host's part, played by Robolectric. Starts MainActivity from an Intent built from
 * -Dtext (shared text) or -Dopen_url_in_app (a notification tap), else a plain launch, and prints what it shows.
 * Not a test: run it with mvn -q test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        // Robolectric's log output goes to stdout so the app's logs show among the printed lines.
        ShadowLog.stream = System.out;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Shared text replaces the plain launch intent. open_url_in_app is then added to whichever
        // intent was built, so both properties can be given at once.
        if (System.getProperty("text") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        }
        if (System.getProperty("open_url_in_app") != null) {
            intent.putExtra("open_url_in_app", System.getProperty("open_url_in_app"));
        }

        // setup() runs create, start and resume, so the first load and the cookies are in place
        // before printing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        System.out.println("title: " + activity.getTitle());
        System.out.println("loaded: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        for (String cookieUrl : activity.getAppConfig().getAppCookieUrls()) {
            System.out.println("cookies of " + cookieUrl + ": " + CookieManager.getInstance().getCookie(cookieUrl));
        }
    }
}
