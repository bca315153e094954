/*
 * A static HTTP client for an SSO service. Each public wrapper puts its arguments into a map of
 * form fields and hands it to doRequest with a path from Constants. doRequest prefixes the shared
 * baseUrl, sends the fields as a URL-encoded body and parses the reply as a JSON object.
 * registBaseUrl must run before any request, because baseUrl is the only state and every call
 * reads it. An I/O failure gives null instead of an exception.
 */
package com.velberia.sso.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velberia.sso.security.SSOSecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import static com.velberia.sso.api.Constants.*;

public class SSORequest
{
    /**
     * All calls share this field, and doRequest rewrites it in place. While it is null, the
     * request URL becomes "null" plus the path, which has no protocol, so building the URL fails
     * and doRequest returns null.
     */
    private static String baseUrl = null;

    public static void registBaseUrl(String url)
    {
        baseUrl = url;
    }

    public static JSONObject appTokenCreate(String appId, String appSecret)
    {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appSecret", appSecret);
        return doRequest(APP_TOKEN_CREATE, "POST", map);
    }

    public static JSONObject appTokenGet(String appId, String appSecret)
    {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appSecret", appSecret);
        return doRequest(APP_TOKEN_GET, "POST", map);
    }

    public static JSONObject appTokenCheck(String tid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        return doRequest(APP_TOKEN_CHECK, "POST", map);
    }

    public static JSONObject appTokenInfo(String appId, String tid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("id", appId);
        map.put("tid", tid);
        return doRequest(APP_TOKEN_INFO, "POST", map);
    }

    public static JSONObject userTokenLogin(String userid, String password, String publicKey, String tid)
    {
        Map<String, String> map = new HashMap<>();
        // Only the password is transformed: it is RSA-encrypted with the caller's public key and
        // Base64-encoded. The user id and token are sent as given.
        String pwd = SSOSecurityUtils.encrypt(publicKey, password);
        map.put("userid", userid);
        map.put("password", pwd);
        map.put("tid", tid);
        return doRequest(USER_TOKEN_LOGIN, "POST", map);
    }

    public static JSONObject userTokenCheck(String uid, String tid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tid", tid);
        return doRequest(USER_TOKEN_CHECK, "POST", map);
    }

    public static JSONObject userTokenInfo(String uid, String tid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tid", tid);
        return doRequest(USER_TOKEN_INFO, "POST", map);
    }

    public static JSONObject userTokenLogout(String uid, String tid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tid", tid);
        return doRequest(USER_TOKEN_LOGOUT, "POST", map);
    }

    public static JSONObject userTokenExist(String uid, String tid, String... userids)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tid", tid);
        // The ids are joined with commas, so ("a", "b", "c") gives "a,b,c". With no ids the field
        // is an empty string.
        map.put("userids", Arrays.stream(userids).reduce((s, u) -> s + "," + u).orElse(""));
        return doRequest(USER_TOKEN_EXIST, "POST", map);
    }

    public static JSONObject loginByApp(String uid,String tid,String aid){
        Map<String,String> map = new HashMap<>(3);
        map.put("uid",uid);
        map.put("tid",tid);
        map.put("aid",aid);
        return doRequest(USER_TOKEN_APPLOGIN,"POST",map);
    }

    public static JSONObject userTokenGaCheck(String uid,String tid,Long code){
        Map<String,String> map = new HashMap<>(3);
        map.put("uid",uid);
        map.put("tid",tid);
        // A null code throws NullPointerException here, before any request is made.
        map.put("code",code.toString());
        return doRequest(USER_TOKEN_GACHECK,"POST",map);
    }

    public static JSONObject owaCheck(String uid,String code){
        Map<String,String> map = new HashMap<>(3);
        map.put("uid",uid);
        map.put("code",code.toString());
        return doRequest(OWA_CHECK,"POST",map);
    }
    public static JSONObject exchangeDeviceCheck(String email, String deviceid, String devicetype, boolean sendMessage){
        Map<String,String> map = new HashMap<>();
        // The email is URL-decoded here and encoded again by doRequest, so "a%40b" is sent as
        // "a%40b" and not double-encoded as "a%2540b".
        map.put("email",decode(email));
        map.put("deviceid",deviceid);
        map.put("devicetype",devicetype);
        map.put("sendMessage",sendMessage? "1": "0");
        return doRequest(OWA_DEVICE,"POST",map);
    }

    public static JSONObject radiusVPNLogin(String username,String password){
        Map<String,String> map = new HashMap<>(3);
        map.put("username",username);
        map.put("password",password);
        return doRequest(RADIUS_VPN_LOGIN,"POST",map);
    }

    public static JSONObject doRequest(String url, String method, Map<String, String> params)
    {
        try
        {
            if (baseUrl!=null){
                if (!baseUrl.endsWith("/")){
                    baseUrl = baseUrl+"/";
                }
                if (!(baseUrl.toLowerCase().startsWith("http://")||baseUrl.toLowerCase().startsWith("https://"))){
                    baseUrl = "http://"+baseUrl;
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + url).openConnection();
            conn.setRequestMethod(method);
            // With null or empty params no body is written.
            if (params != null && !params.isEmpty())
            {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    if (sb.length() > 0)
                    {
                        sb.append('&');
                    }
                    // Keys and values are UTF-8 URL-encoded and joined as k=v pairs with '&', in
                    // HashMap iteration order. String.valueOf turns a null value into the text
                    // "null".
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                String requestParam = sb.toString();
                conn.setDoOutput(true);
                // The body must be written before getInputStream, which sends the request. The
                // encoded text is plain ASCII, so getBytes with the default charset is enough.
                try (OutputStream output = conn.getOutputStream(); ByteArrayInputStream bais = new ByteArrayInputStream(requestParam.getBytes()))
                {
                    IOUtils.copy(bais, output);
                }
            }
            // getInputStream throws IOException for HTTP error statuses, so those also end in
            // null. The reply is read as UTF-8 and parsed whole as one JSON object.
            try (InputStream input = conn.getInputStream(); InputStreamReader reader = new InputStreamReader(input, "UTF-8"); StringWriter sw = new StringWriter())
            {
                IOUtils.copy(reader, sw);
                return JSON.parseObject(sw.toString());
            }
        }catch (IOException e){
            // Failures are only printed to standard error, so callers must check for a null
            // result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * URL-decodes with UTF-8. If that charset were unsupported, the input is returned unchanged.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
