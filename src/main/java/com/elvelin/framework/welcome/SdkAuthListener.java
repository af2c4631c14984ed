/*
 * Completes QQ authorization: a non-empty JSON result from the base listener is logged with an
 * elapsed-time mark and passed to the activity's initOpenidAndToken.
 */
package com.elvelin.framework.welcome;

import android.os.SystemClock;

import app.util.AppLog;

import org.json.JSONObject;

public class SdkAuthListener extends ResginActivity.BaseUiListener {
    private final ResginActivity activity;

    public SdkAuthListener(ResginActivity activity) {
        // The qualified super call supplies the enclosing ResginActivity that the inner
        // BaseUiListener needs.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void handleAuthResult(JSONObject response) {
        AppLog.verbose("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        activity.initOpenidAndToken(response);
    }
}
