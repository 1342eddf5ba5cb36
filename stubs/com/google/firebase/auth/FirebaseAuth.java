/*
 * Stand-in for Firebase Auth (a sign-in service): accounts are kept in the process. Creating an
 * account signs it in; signing in checks the address and password; a Google credential signs in
 * (creating if needed) the account named by its ID token's claims.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser != null ? currentUser.getUid() : null;
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Task.forResult(() -> user);
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    /**
     * Accepts any non-empty password, where Firebase rejects one under six characters, and empty
     * input fails the task instead of throwing, as Firebase does.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Task.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        if (accounts.containsKey(email)) {
            return Task.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, password, null, false);
        accounts.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            return Task.forException(new IllegalStateException("There is no account with this email address."));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Task.forException(new IllegalStateException("The password is wrong for this account."));
        }
        return signIn(user);
    }

    /**
     * The token's payload is read with no signature check, and an address not yet known creates a
     * verified account.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            JSONObject claims = new JSONObject(new String(Base64.decode(credential.idToken, Base64.URL_SAFE), StandardCharsets.UTF_8));
            String email = claims.getString("email");
            FirebaseUser user = accounts.get(email);
            if (user == null) {
                user = new FirebaseUser(newUid(), email, null, claims.optString("name"), true);
                accounts.put(email, user);
            }
            return signIn(user);
        } catch (Exception e) {
            return Task.forException(new IllegalArgumentException("The " + credential.provider + " credential is malformed.", e));
        }
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email)) {
            return Task.forException(new IllegalStateException("There is no account with this email address."));
        }
        return Task.forResult(null);
    }
}
