/*
 * Runs a short demo against an SSO server whose address comes from the first argument. It
 * registers that address and makes a fresh RSA key pair as Base64 strings. It then creates an app
 * token and logs a user in with the public key. Next it decrypts the password field of the login
 * answer with the private key, and finally asks which of two users' tokens exist.
 */
import com.alibaba.fastjson.JSONObject;
import com.velberia.sso.api.SSORequest;
import com.velberia.sso.security.SSOSecurityUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/** Calls a few jobs of the library against the SSO server given as the first argument, e.g. localhost:8080. */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        SSORequest.registBaseUrl(args[0]);
        // No initialize call is made, so the key size is the provider default.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());

        System.out.println("appTokenCreate: " + SSORequest.appTokenCreate("demo-app", "demo-secret"));
        JSONObject login = SSORequest.userTokenLogin("alice", "alice-password", publicKey, "demo-tid");
        System.out.println("userTokenLogin: " + login);
        System.out.println("password the server received: " + SSOSecurityUtils.decrypt(privateKey, login.getString("password")));
        System.out.println("userTokenExist: " + SSORequest.userTokenExist("alice", "demo-tid", "bob", "carol"));
    }
}
