/*
 * Turns Base64 key strings into RSA keys and encrypts or decrypts byte arrays with them, using RSA
 * with PKCS#1 v1.5 padding. Public keys must be Base64 of X.509 SubjectPublicKeyInfo and private
 * keys Base64 of PKCS#8, which are the forms Java's getEncoded gives. Unusable key bytes become
 * IllegalArgumentException, and cipher failures become IllegalStateException.
 */
package com.velberia.sso.security;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;

public class RSAEncrypt {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) {
        try {
            // Malformed Base64 already throws IllegalArgumentException here, unwrapped, so callers
            // see one exception type for any unusable key string.
            byte[] encoded = Base64.getDecoder().decode(publicKeyStr);
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Invalid RSA public key", e);
        }
    }

    public static RSAPrivateKey loadPrivateKeyByStr(String privateKeyStr) {
        try {
            byte[] encoded = Base64.getDecoder().decode(privateKeyStr);
            return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Invalid RSA private key", e);
        }
    }

    /**
     * PKCS#1 padding takes 11 bytes, so a 1024-bit key encrypts at most 117 bytes of input. Longer
     * input fails in doFinal and surfaces as IllegalStateException.
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainData) {
        return doCipher(Cipher.ENCRYPT_MODE, publicKey, plainData);
    }

    public static byte[] decrypt(RSAPrivateKey privateKey, byte[] cipherData) {
        return doCipher(Cipher.DECRYPT_MODE, privateKey, cipherData);
    }

    private static byte[] doCipher(int mode, Key key, byte[] data) {
        try {
            // A new Cipher is made on each call, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed", e);
        }
    }
}
