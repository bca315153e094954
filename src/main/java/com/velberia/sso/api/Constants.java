/*
 * Relative endpoint paths for the SSO service. SSORequest appends each one to its registered base
 * URL, so none starts with a slash and the base URL must end with one.
 */
package com.velberia.sso.api;

public interface Constants
{
    String APP_TOKEN_CREATE = "app/token/create";
    String APP_TOKEN_GET = "app/token/get";
    String APP_TOKEN_CHECK = "app/token/check";

    String APP_TOKEN_INFO = "app/token/info";

    String USER_TOKEN_LOGIN = "user/token/login";
    String USER_TOKEN_CHECK = "user/token/check";
    String USER_TOKEN_INFO = "user/token/info";
    String USER_TOKEN_LOGOUT = "user/token/logout";
    String USER_TOKEN_EXIST="user/token/exist";
    String USER_TOKEN_APPLOGIN = "user/token/applogin";
    String USER_TOKEN_GACHECK = "user/token/gacheck";

    String OWA_CHECK = "owa/check";

    String OWA_DEVICE = "owa/device";

    String RADIUS_VPN_LOGIN = "radius/vpn/login";
}
