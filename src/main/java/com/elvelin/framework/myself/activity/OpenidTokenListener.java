/*
 * A QQ login listener that logs the time and passes the token reply to the activity.
 */
package com.elvelin.framework.myself.activity;

import android.os.SystemClock;

import app.util.AppLog;

import org.json.JSONObject;

public class OpenidTokenListener extends MySetSQAccountActivity.BaseLoginListener {

    public final MySetSQAccountActivity activity;

    public OpenidTokenListener(final MySetSQAccountActivity activity) {
        // The qualified super call is needed because BaseLoginListener is an inner class and
        // requires an enclosing activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onJsonResult(final JSONObject response) {
        AppLog.verbose("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        activity.initOpenidAndToken(response);
    }

}
