/*
 * Tests each SSORequest call against the echo server in stubs, which answers with the request path
 * and every form field it decoded, so each test checks the exact path and fields the client sent.
 * The server starts once on a free port and stops after all tests. The base URL is registered
 * again before each test because the last test points it at a closed port.
 */
package com.velberia.sso.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.velberia.sso.security.SSOSecurityUtils;
import com.velberia.sso.security.SSOSecurityUtilsTest;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.SsoServer;

public class SSORequestTest
{
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = SsoServer.start(0);
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop(0);
    }

    @Before
    public void registerServer()
    {
        // Registered as host and port only, while the last test passes a full http URL with a
        // trailing slash.
        SSORequest.registBaseUrl("localhost:" + server.getAddress().getPort());
    }

    /**
     * Fields alternate name then expected value, and the answer must hold exactly those names plus
     * path. For example, two pairs are four strings and need an answer size of 3. An odd count
     * leaves a name without a value and fails.
     */
    private static void assertSent(JSONObject answer, String path, String... fields)
    {
        assertEquals(path, answer.getString("path"));
        assertEquals(fields.length / 2 + 1, answer.size());
        for (int i = 0; i < fields.length; i += 2)
        {
            assertEquals(fields[i], fields[i + 1], answer.getString(fields[i]));
        }
    }

    @Test
    public void appTokens()
    {
        assertSent(SSORequest.appTokenCreate("app", "secret"), "app/token/create", "appId", "app", "appSecret", "secret");
        assertSent(SSORequest.appTokenGet("app", "secret"), "app/token/get", "appId", "app", "appSecret", "secret");
        assertSent(SSORequest.appTokenCheck("t1"), "app/token/check", "tid", "t1");
        assertSent(SSORequest.appTokenInfo("app", "t1"), "app/token/info", "id", "app", "tid", "t1");
    }

    @Test
    public void userTokenLoginSendsPasswordEncrypted() throws Exception
    {
        String[] keys = SSOSecurityUtilsTest.keyPair();
        JSONObject answer = SSORequest.userTokenLogin("u1", "p@ss word", keys[0], "t1");
        // The password is read back from the answer itself, because PKCS#1 encryption is
        // randomized and the ciphertext can't be predicted. This line checks only that the field
        // was sent; the next line checks its content.
        assertSent(answer, "user/token/login", "userid", "u1", "tid", "t1", "password", answer.getString("password"));
        assertEquals("p@ss word", SSOSecurityUtils.decrypt(keys[1], answer.getString("password")));
    }

    @Test
    public void userTokens()
    {
        assertSent(SSORequest.userTokenCheck("u1", "t1"), "user/token/check", "uid", "u1", "tid", "t1");
        assertSent(SSORequest.userTokenInfo("u1", "t1"), "user/token/info", "uid", "u1", "tid", "t1");
        assertSent(SSORequest.userTokenLogout("u1", "t1"), "user/token/logout", "uid", "u1", "tid", "t1");
        // The varargs user ids are expected as one comma-joined field.
        assertSent(SSORequest.userTokenExist("u1", "t1", "a", "b", "c"), "user/token/exist", "uid", "u1", "tid", "t1", "userids", "a,b,c");
    }

    @Test
    public void appLoginAndCodeChecks()
    {
        assertSent(SSORequest.loginByApp("u1", "t1", "a1"), "user/token/applogin", "uid", "u1", "tid", "t1", "aid", "a1");
        assertSent(SSORequest.userTokenGaCheck("u1", "t1", 123456L), "user/token/gacheck", "uid", "u1", "tid", "t1", "code", "123456");
        assertSent(SSORequest.owaCheck("u1", "c1"), "owa/check", "uid", "u1", "code", "c1");
    }

    @Test
    public void exchangeDeviceCheckSendsDecodedEmailAndFlag()
    {
        assertSent(SSORequest.exchangeDeviceCheck("a%2Bb%40x.org", "d1", "phone", true), "owa/device",
                "email", "a+b@x.org", "deviceid", "d1", "devicetype", "phone", "sendMessage", "1");
        assertEquals("0", SSORequest.exchangeDeviceCheck("a@x.org", "d1", "phone", false).getString("sendMessage"));
    }

    @Test
    public void radiusVPNLogin()
    {
        assertSent(SSORequest.radiusVPNLogin("u1", "p1"), "radius/vpn/login", "username", "u1", "password", "p1");
    }

    @Test
    public void doRequestReturnsNullWhenNoServerListens() throws Exception
    {
        int port;
        // Binding port 0 and closing the socket at once yields a port that nothing listens on
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        SSORequest.registBaseUrl("http://localhost:" + port + "/");
        // A failed connection is expected to give null rather than an exception.
        assertNull(SSORequest.doRequest(Constants.APP_TOKEN_CHECK, "POST", null));
    }
}
