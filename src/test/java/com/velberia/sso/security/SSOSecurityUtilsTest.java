/*
 * Checks that SSOSecurityUtils decrypts what it encrypted and which exceptions bad keys give. It
 * also supplies keyPair to other tests: a fresh 1024-bit RSA pair as Base64 strings, with the
 * X.509 public form at index 0 and the PKCS#8 private form at index 1.
 */
package com.velberia.sso.security;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import org.junit.Test;

public class SSOSecurityUtilsTest {
    public static String[] keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        return new String[] {Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()),
                Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded())};
    }

    @Test
    public void decryptGivesBackWhatEncryptGot() throws Exception {
        String[] keys = keyPair();
        assertEquals("pass word", SSOSecurityUtils.decrypt(keys[1], SSOSecurityUtils.encrypt(keys[0], "pass word")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void encryptWithNoKeyThrows() {
        // A string that is not a usable public key is expected to be rejected with
        // IllegalArgumentException.
        SSOSecurityUtils.encrypt("bm8ga2V5", "secret");
    }

    @Test(expected = IllegalStateException.class)
    public void decryptWithWrongPrivateKeyThrows() throws Exception {
        String cipherText = SSOSecurityUtils.encrypt(keyPair()[0], "secret");
        // Each keyPair call makes an unrelated pair, so this private key does not match the public
        // key used to encrypt. Decryption is expected to fail with IllegalStateException.
        SSOSecurityUtils.decrypt(keyPair()[1], cipherText);
    }
}
