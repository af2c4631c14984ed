// Stand-in for the QQ Open SDK's com.tencent.tauth.Tencent (the SDK is not served here).
// Sign-in and sharing are not rebuilt: every login, share and result hand-off is reported to its
// listener, on the main thread, as an attempt that did not go through (onError).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** Error code given when QQ sign-in or sharing is not available in this build. */
    private static final int ERROR_UNAVAILABLE = -6;
    private static final String UNAVAILABLE = "QQ不可用";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Hands an activity result to the listener; no QQ screen ever answers here. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        fail(listener, "no QQ result");
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        fail(listener, "QQ login is not available");
        return ERROR_UNAVAILABLE;
    }

    public void logout(Context context) {
        token.setAccessToken(null, 0);
        token.setOpenId(null);
    }

    /** expires is the token's lifetime in seconds, as QQ's login answer gives it. */
    public void setAccessToken(String accessToken, String expires) {
        long seconds;
        try {
            seconds = Long.parseLong(expires);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        token.setAccessToken(accessToken, System.currentTimeMillis() + seconds * 1000L);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "QQ share is not available");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "Qzone share is not available");
    }

    /** Reports the failed attempt on the main thread, as the SDK answers there. */
    public static void fail(final IUiListener listener, final String detail) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE, detail));
            }
        });
    }
}
