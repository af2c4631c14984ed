/*
 * Shows the rebate mall. onCreate sets up the WebView, hides the button and asks the presenter for
 * the mall info. onGotData then loads html_url into the WebView and shows the button only when
 * is_buttn is "1". Tapping the button opens buttn_open_url in WebViewActivity, using the data kept
 * from the last reply.
 */
package com.elvelin.framework.rebate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.rebate.RebatePresenter;
import app.repository.RepositoryProvider;
import app.webutil.WebViewSetup;

/**
 * 返利商城: shows the mall page the server names, and, when the server says so (is_buttn "1"), a
 * button that opens its second address.
 */
public class RebateMallActivity extends SuperActivity implements RebateContract.View, View.OnClickListener {

    public RebateContract.Presenter presenter;
    public WebView webView;
    public TextView button;
    public RebateMallInfoResponse.Data data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_mall);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customView, new ActionBar.LayoutParams(-1, -1, 17));
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("返利商城");

        webView = (WebView) findViewById(R.id.webview);
        WebViewSetup.setup(webView);
        // A plain WebViewClient makes links load inside this WebView rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(this);
        // Hidden until a reply asks for the button.
        button.setVisibility(View.GONE);

        // The presenter field is assigned only in setPresenter, so the call on the next line
        // relies on the RebatePresenter constructor having passed itself to this view.
        new RebatePresenter(this, RepositoryProvider.createRepository(this));
        presenter.getRebateMallInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        } else if (v.getId() == R.id.button && data != null && !TextUtils.isEmpty(data.buttn_open_url)) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", data.buttn_open_url));
        }
    }

    @Override
    public void onGotData(RebateMallInfoResponse.Data data) {
        // Stored before the null check, so a null reply also clears the address the button would
        // open.
        this.data = data;
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.html_url)) {
            webView.loadUrl(data.html_url);
        }
        button.setVisibility("1".equals(data.is_buttn) ? View.VISIBLE : View.GONE);
    }

    @Override
    public RebateContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(RebateContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(int message) {
        // The message argument is ignored; the dialog always shows the loading string.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void stopLoading(int message) {
        hideProgressDialog();
    }

    @Override
    public void showMsg(String message) {
        showToast(message);
    }
}
