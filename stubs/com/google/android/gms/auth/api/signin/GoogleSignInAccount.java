/*
 * Stand-in for Google Sign-In: GoogleSignInAccount. Its ID token is an unsigned token whose
 * URL-safe Base64 JSON payload holds the account's claims (sub, email, name).
 */
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;

    GoogleSignInAccount(String email, String givenName, String familyName) {
        this.id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayName() {
        return ((givenName != null ? givenName : "") + " " + (familyName != null ? familyName : "")).trim();
    }

    /**
     * Always returns a token built from the account's claims, even when no ID token was requested,
     * where the real account gives null.
     */
    public String getIdToken() {
        try {
            String claims = new JSONObject().put("sub", id).put("email", email).put("name", getDisplayName()).toString();
            return Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
