/*
 * Stand-in for Google Sign-In: GoogleSignIn. The account chooser's result intent carries the chosen
 * account as the extras "email", "givenName" and "familyName"; without them the sign-in was
 * cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Plain extras here; the real library reads the result Play services returns.
        String email = data != null ? data.getStringExtra("email") : null;
        if (email == null || email.isEmpty()) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(email, data.getStringExtra("givenName"), data.getStringExtra("familyName")));
    }
}
