/* Stand-in for Google Mobile Ads: AdError, a code with its message. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error the stand-ins report when a full-screen ad does not show. */
    public static AdError notShown() {
        return new AdError(3, "The app is not in the foreground.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + " }";
    }
}
