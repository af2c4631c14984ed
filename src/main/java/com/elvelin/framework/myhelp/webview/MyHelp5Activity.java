/*
 * Shows the fifth help page. onCreate puts a custom centered title bar on the toolbar, sets the
 * fifth help title and hands the web view and the fifth help address to the shared page loader. It
 * reuses the layout of the other help screens. onClick handles only the bar's back view, which
 * closes the activity.
 */
package com.elvelin.framework.myhelp.webview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtil;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;

public class MyHelp5Activity extends SuperActivity implements
        View.OnClickListener {
    private WebView mWebView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // The bar has no parent at inflation, so its sizing comes only from the full-width,
        // centered params given to setCustomView.
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.help5);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // The web view comes from the shared layout, so every numbered help screen differs only in
        // its title string and URL constant.
        mWebView = findViewById(R.id.webview);
        AppUtil.loadWebPage(mWebView, ApiConstants.HELP_5_URL);
    }
}
