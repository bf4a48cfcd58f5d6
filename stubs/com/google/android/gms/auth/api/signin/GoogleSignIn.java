/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt): the sign-in screen is the Intent of
 * GoogleSignInClient.getSignInIntent(), started for result; its result Intent carries the account's
 * "serverAuthCode", and a result without one fails with the real ApiException.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String serverAuthCode = data == null ? null : data.getStringExtra("serverAuthCode");
        if (serverAuthCode == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account in the sign-in result")));
        }
        lastSignedInAccount = new GoogleSignInAccount(serverAuthCode);
        return Tasks.forResult(lastSignedInAccount);
    }
}
