// Stand-in for the QQ Open SDK's token holder (the SDK is not served here).
package com.tencent.tauth;

/** The app id, access token and open id of a QQ session. */
public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    QQToken(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    void setOpenId(String openId) {
        this.openId = openId;
    }

    void setAccessToken(String accessToken, long expiresAt) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }

    /** A session is valid while it holds a token and an open id that have not expired. */
    boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
