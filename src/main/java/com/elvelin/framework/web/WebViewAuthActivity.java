package com.elvelin.framework.web;

import android.content.Intent;

import com.elvelin.framework.myself.guide.activity.NewRealNameSuccessActivity;

/**
 * The real-name authorisation page (a small card payment that proves the card's owner). The
 * page's "url" is loaded; reaching "successUrl" opens the real-name success screen, reaching
 * "callbackUrl" means the user left; either closes this screen.
 */
public class WebViewAuthActivity extends WebViewPayActivity {

    @Override
    public void load() {
        super.load();
        title = "实名认证";
        titleView.setText(title);
    }

    @Override
    public void onPaid() {
        sendBroadcast(new Intent("com.selberix.rms.ACTION_USERAUTH_REFRESH"));
        startActivity(new Intent(this, NewRealNameSuccessActivity.class));
    }

    @Override
    public void onLeft() {
    }
}
