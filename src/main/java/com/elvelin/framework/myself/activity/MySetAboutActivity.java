/*
 * About screen: shows the app version and opens one informational page per row. initView writes
 * the version label and looks up six rows, and initEvent registers this activity as their click
 * listener. onClick maps each row id, plus the action bar back arrow, to a page or to closing the
 * screen. initView must run before initEvent, since the rows are null until looked up.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myabout.webview.MyAboutCustomer;
import com.elvelin.framework.myabout.webview.MyAboutMallService;
import com.elvelin.framework.myabout.webview.MyAboutResginService;
import com.elvelin.framework.myabout.webview.MyAboutService;
import com.elvelin.framework.myabout.webview.MyAboutSignService;
import com.elvelin.framework.myabout.webview.MyAboutTradingService;
import com.selberix.rms.R;

import app.util.PackageInfoUtil;

public class MySetAboutActivity extends SuperActivity implements View.OnClickListener {
    private LinearLayout llyt_aboutcustomerservice;
    private LinearLayout llyt_aboutmallservice;
    private LinearLayout llyt_aboutresgin;
    private LinearLayout llyt_aboutservice;
    private LinearLayout llyt_aboutsignservice;
    private LinearLayout llyt_abouttradingservice;
    private TextView mVersion;

    private void initEvent() {
        this.llyt_aboutresgin.setOnClickListener(this);
        this.llyt_aboutservice.setOnClickListener(this);
        this.llyt_aboutcustomerservice.setOnClickListener(this);
        this.llyt_aboutmallservice.setOnClickListener(this);
        this.llyt_aboutsignservice.setOnClickListener(this);
        this.llyt_abouttradingservice.setOnClickListener(this);
    }

    private void initView() {
        this.mVersion = (TextView) findViewById(R.id.version);
        // Builds the label as "版本" + version name + "(" + version code + ")"; for example, name
        // 1.2.0 and code 12 give "版本1.2.0(12)".
        this.mVersion.setText(new StringBuilder("版本").append(PackageInfoUtil.getVersionName()).append("(").append(PackageInfoUtil.getVersionCode()).append(")").toString());
        this.llyt_aboutresgin = (LinearLayout) findViewById(R.id.llyt_aboutresgin);
        this.llyt_aboutservice = (LinearLayout) findViewById(R.id.llyt_aboutservice);
        this.llyt_aboutcustomerservice = (LinearLayout) findViewById(R.id.llyt_aboutcustomerservice);
        this.llyt_aboutmallservice = (LinearLayout) findViewById(R.id.llyt_aboutmallservice);
        this.llyt_aboutsignservice = (LinearLayout) findViewById(R.id.llyt_aboutsignservice);
        this.llyt_abouttradingservice = (LinearLayout) findViewById(R.id.llyt_abouttradingservice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                return;
            case R.id.llyt_aboutcustomerservice:
                startActivity(new Intent(getApplicationContext(), MyAboutCustomer.class));
                return;
            case R.id.llyt_aboutmallservice:
                startActivity(new Intent(getApplicationContext(), MyAboutMallService.class));
                return;
            case R.id.llyt_aboutresgin:
                startActivity(new Intent(getApplicationContext(), MyAboutResginService.class));
                return;
            case R.id.llyt_aboutservice:
                startActivity(new Intent(getApplicationContext(), MyAboutService.class));
                return;
            case R.id.llyt_aboutsignservice:
                startActivity(new Intent(getApplicationContext(), MyAboutSignService.class));
                return;
            case R.id.llyt_abouttradingservice:
                startActivity(new Intent(getApplicationContext(), MyAboutTradingService.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // -1, -1 are MATCH_PARENT and 17 is Gravity.CENTER, so the inflated bar view fills the
        // action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(-1, -1, 17);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(v, params);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which makes the bar show only the custom view.
        getSupportActionBar().setDisplayOptions(16);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myset_abouttitle);
        // initView must run first because initEvent attaches listeners to the rows it looks up.
        initView();
        initEvent();
    }
}
