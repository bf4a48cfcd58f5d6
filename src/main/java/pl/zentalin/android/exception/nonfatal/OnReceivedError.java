/*
 * Builds the message "url - code description - action" either from raw values or by unpacking a
 * WebResourceRequest and WebResourceError pair into those values.
 */
package pl.zentalin.android.exception.nonfatal;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

/**
 * Non-fatal exception recorded when the web view fails to load a page
 */
public class OnReceivedError extends Exception {

    public OnReceivedError(String failingUrl, int errorCode, String description, String action) {
        super(failingUrl + " - " + errorCode + " " + description + " - " + action);
    }

    public OnReceivedError(WebResourceRequest request, WebResourceError error, String action) {
        // String.valueOf turns a null description into "null" instead of failing.
        this(request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()), action);
    }
}
