/*
 * Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt): it holds the user that the
 * sign-in screen returned, which GraphRequest answers from in place of Facebook's servers.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    final JSONObject user;

    public AccessToken(JSONObject user) {
        this.user = user;
    }
}
