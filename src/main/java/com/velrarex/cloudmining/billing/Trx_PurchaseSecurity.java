package com.velrarex.cloudmining.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that the store signed a purchase with the private key that belongs to the app's public
 * licence key (RSA, SHA1withRSA, both Base64).
 */
public class Trx_PurchaseSecurity {
    private static final String TAG = "PurchaseSecurity";

    /**
     * False for an empty key, data or signature, and for anything that does not verify.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "verifyPurchase: key, data or signature missing");
            return false;
        }
        try {
            // The key is a Base64 X.509 public key encoding.
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // Checks the UTF-8 bytes of the signed data, which must be the exact bytes that were
            // signed.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "verifyPurchase: " + e);
            return false;
        }
    }
}
