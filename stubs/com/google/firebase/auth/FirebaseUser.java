/* Stand-in for Firebase Auth: FirebaseUser, an account kept in the process. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;
    final String password;
    private final String displayName;
    private boolean emailVerified;

    FirebaseUser(String uid, String email, String password, String displayName, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.displayName = displayName;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Sends the verification mail; the stand-in treats its link as followed at once. */
    public Task<Void> sendEmailVerification() {
        emailVerified = true;
        return Task.forResult(null);
    }
}
