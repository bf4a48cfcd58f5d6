package pl.zentalin.android.exception.nonfatal;

import android.net.http.SslError;

/**
 * Non-fatal exception recorded when the web view gets an SSL error
 */
public class OnReceivedSslError extends Exception {

    public OnReceivedSslError(SslError sslError, String action) {
        super(sslError + " - " + action);
    }
}
