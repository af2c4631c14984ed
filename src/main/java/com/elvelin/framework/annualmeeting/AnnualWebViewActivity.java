/*
 * Displays a web page and turns certain links into native screens. onCreate installs a
 * WebViewClient before calling load. Its shouldOverrideUrlLoading checks each http or https link
 * for five query parameters. When stepType is "1" or "2" it starts ShakeActivity or GoldActivity
 * with the parsed values; other links are recorded in urls and loaded in place. If the launching
 * intent carries a ShareInfo with a share URL, the action bar option text becomes a button that
 * opens a share popup built from that info. QQ share results returned to onActivityResult go to
 * the Tencent SDK with qqShareListener.
 */
package com.elvelin.framework.annualmeeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.web.SuperWebViewActivity;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.UriHandler;
import app.share.ui.BountyShareController;

import java.util.ArrayList;
import java.util.List;

public class AnnualWebViewActivity extends SuperWebViewActivity implements View.OnClickListener {

    /**
     * Read from the "shareInfo" extra in onCreate and null when that extra is absent. The share
     * button only gets its listener when this is non-null with a non-empty shareUrl, which is what
     * keeps onClick from reading a null here.
     */
    private ShareInfo shareInfo;

    /**
     * Passed unchanged to BountyShareController; nothing in this class changes it from 1.
     */
    private int shareType = 1;
    /**
     * Addresses opened in this activity, in order. load adds the start URL and
     * shouldOverrideUrlLoading adds each followed link unless it equals the last entry. So A, A, B
     * gives [A, B], while A, B, A gives three entries.
     */
    private List<String> urls = new ArrayList<>();

    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            switch (shareType) {
                default:
                    break;
            }
        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError error) {

        }
    };

    /**
     * A null intent or one without a "url" extra leaves the web view empty and urls unchanged.
     */
    private void load(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra("url")) return;
        String url = intent.getStringExtra("url");
        urls.add(url);
        webView.loadUrl(url);
    }

    @Override
    public void back() {
        super.back();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share data is only forwarded on RESULT_OK, so a cancelled share never reaches
        // qqShareListener through this path.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            if (data == null) return;
            Uri uri = data.getData();
            if (uri == null) return;
            UriHandler.handleUri(this, uri);
        }
    }


    /**
     * Sends the hardware back button through the same back() that the action bar back button uses.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                back();
                break;
            case R.id.option_text:
                // Built fresh on each tap from the cached shareInfo fields. The popup is anchored
                // to the webview_parent view.
                BountyShareController shareController = new BountyShareController(this, shareInfo.imgUrl, MaisidiApplication.getInstance().api, shareInfo.shareUrl, shareInfo.title, shareInfo.content, shareType, "2", "0");
                shareController.showSharePopup(findViewById(R.id.webview_parent));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPtrFrame.setEnabled(false);
        // Set before load(intent) runs, so the progress bar and title updates below also cover the
        // first page.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // The action bar title follows the document title of each finished page, including
                // pages reached through links.
                titleView.setText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, with no prompt, so that page never
                // shows.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A blank or whitespace-only link is swallowed: returning true tells the WebView
                // the link was handled, so nothing loads.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return true;
                }
                if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    String stepType = uri.getQueryParameter("stepType");
                    String stepTypeDetail = uri.getQueryParameter("stepTypeDetail");
                    String beginTime = uri.getQueryParameter("beginTime");
                    String endTime = uri.getQueryParameter("endTime");
                    String bImg = uri.getQueryParameter("bImg");

                    // The native screen opens only when all five query parameters are present.
                    // stepTypeDetail, beginTime and endTime are parsed as numbers; text that is
                    // not numeric leaves the link to load as a normal page.
                    if (!TextUtils.isEmpty(stepType) && !TextUtils.isEmpty(stepTypeDetail) && !TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty((endTime)) && !TextUtils.isEmpty(bImg)) {
                        Intent intent = new Intent();
                        try {
                            intent.putExtra("meeting_id", Integer.parseInt(stepTypeDetail));//大会ID
                            intent.putExtra("beginTime", TextUtils.isEmpty(beginTime) ? 0 : Long.parseLong(beginTime));
                            intent.putExtra("endTime", TextUtils.isEmpty(endTime) ? 0 : Long.parseLong(endTime));
                        } catch (NumberFormatException e) {
                            stepType = "";
                        }
                        intent.putExtra("bImg", bImg);
                        // A stepType other than "1" or "2" leaves the intent with no class set, so
                        // the link loads as a normal page instead.
                        if (!TextUtils.isEmpty(stepType) && stepType.trim().equals("1")) {
                            intent.setClass(AnnualWebViewActivity.this, ShakeActivity.class);
                        } else if (!TextUtils.isEmpty(stepType) && stepType.trim().equals("2")) {
                            intent.setClass(AnnualWebViewActivity.this, GoldActivity.class);
                        }
                        if (intent.getComponent() != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                }
                // Only a repeat of the most recent entry is skipped, so duplicates further back in
                // the list stay.
                int size = urls.size();
                if (size == 0 || !url.equals(urls.get(size - 1))) {
                    urls.add(url);
                }
                view.loadUrl(url);
                return false;
            }
        });
        Intent intent = getIntent();
        if (getIntent().hasExtra("shareInfo")) {
            shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        }
        // Without a shareInfo carrying a shareUrl, option_text keeps its existing visibility and
        // gets no click listener.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.shareUrl)) {
            findViewById(R.id.option_text).setVisibility(View.VISIBLE);
            findViewById(R.id.option_text).setOnClickListener(this);
            ((TextView) findViewById(R.id.option_text)).setText("分享");
        }
        // Runs last so the client installed above is already in place for the first page.
        load(intent);
    }
}
