/*
 * RSA string helpers: encrypt loads a public key from its string form, encrypts the content's
 * bytes and Base64-encodes them, and decrypt reverses this with a private key. Both use the
 * platform default charset, so they pair correctly only where it matches.
 */
package com.velberia.sso.security;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

public class SSOSecurityUtils {
    public static String encrypt(String publicKey, String content) {
        RSAPublicKey pubKey = RSAEncrypt.loadPublicKeyByStr(publicKey);
        byte[] cipherData = RSAEncrypt.encrypt(pubKey, content.getBytes());
        return Base64.getEncoder().encodeToString(cipherData);
    }

    public static String decrypt(String privateKey, String content) {
        RSAPrivateKey priKey = RSAEncrypt.loadPrivateKeyByStr(privateKey);
        byte[] res = RSAEncrypt.decrypt(priKey, Base64.getDecoder().decode(content));
        return new String(res);
    }
}
