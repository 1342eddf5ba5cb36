/*
 * Stand-in for Google Sign-In: GoogleSignInClient. Its sign-in intent opens the account chooser
 * (Play services' screen, not this app's); the chooser's result intent carries the chosen account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms")
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    /**
     * No-op here; the real call forgets the signed-in account.
     */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
