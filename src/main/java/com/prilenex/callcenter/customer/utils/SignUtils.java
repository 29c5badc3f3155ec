package com.prilenex.callcenter.customer.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of payment order strings (sign_type "RSA", i.e. SHA1 with RSA).
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Signs content with privateKey (a Base64 PKCS#8 RSA key) and returns the signature in
     * Base64, or null when the key cannot be used.
     */
    public static String sign(String content, String privateKey) {
        try {
            // A key that is not valid Base64 or not PKCS#8 throws, and the catch below turns that
            // into null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            // The UTF-8 bytes are signed, so the verifier must hash the same encoding.
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP keeps the signature on one line with no line breaks inside it or at the end.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
