package com.selberix.b2bapp.wxapi.response;

/**
 * WeChat's reply to the code-for-token request (sns/oauth2/access_token).
 */
public class AccessTokenResponse {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
