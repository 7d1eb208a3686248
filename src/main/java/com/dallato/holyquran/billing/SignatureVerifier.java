/*
 * Checks that a piece of signed text carries a valid RSA signature from a given public key. The
 * one static method decodes the key, verifies the signature and turns every failure into false, so
 * callers never see an exception.
 */
package com.dallato.holyquran.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

    /**
     * Checks a base64 SHA1withRSA signature of signedData against a base64 X.509 RSA public key.
     * Any empty or malformed input, or a signature that does not match, gives false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key string is base64-decoded into X.509 SubjectPublicKeyInfo bytes. Bad base64,
            // or a key that is not RSA, throws here and ends in the catch below.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is hashed as its UTF-8 bytes, so the signer must have signed exactly the
            // same text in the same encoding.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
