package pl.zentalin.android.exception.nonfatal;

import android.content.Intent;

/**
 * Non-fatal exception recorded when the app is started with an intent it does not expect
 */
public class IgnoredUnexpectedStartAppIntent extends Exception {

    public IgnoredUnexpectedStartAppIntent(Intent intent) {
        super("Ignored unexpected start app intent: " + intent);
    }
}
