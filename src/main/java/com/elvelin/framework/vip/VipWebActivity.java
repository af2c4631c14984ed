/*
 * Hosts a WebView for VIP pages and turns http(s) links that carry a "jumptype" query parameter
 * into native actions: it can open VIP management, fetch a wwq record into a popup, request a
 * goods model, fetch goods data for a share panel, or load a fixed entry page. The device back key
 * and the action-bar back arrow step back through WebView history before finishing. A receiver
 * registered in onCreate and unregistered in onDestroy takes image lists broadcast by
 * WwqPopupWindow's download button and passes them to ImageSaver. Each network callback hides the
 * progress dialog shown just before its request.
 */
package com.elvelin.framework.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.response.WwqResponse;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.bounty.save.ImageSaver;
import app.image2.ClipboardUtil;
import app.image2.SharePanel;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.webutil.WebViewSetup;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class VipWebActivity extends SuperActivity implements View.OnClickListener {
    private WebView webView;
    private ContentLoadingProgressBar progressBar;
    private UserEntity userEntity;
    private IWXAPI api;
    /**
     * Passed unchanged to every SharePanel built in getGoodShowModel and not reassigned anywhere
     * in this class.
     */
    private int shareType = 1;

    /**
     * Its handler would reload the page, but checkCanDoRefresh returns false, so a pull gesture
     * never starts a refresh.
     */
    private PtrClassicFrameLayout mPtrFrame;

    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            back();
        }
    }

    public void onBackPressed() {
        back();
    }

    /**
     * Shared by onBackPressed and the action-bar back arrow, so both walk WebView history first
     * and close the screen only when no earlier page remains.
     */
    private void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom bar fills the whole action bar, and DISPLAY_SHOW_CUSTOM hides the default
        // title; page titles therefore appear only in R.id.actionbar_title, set from
        // onReceivedTitle.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(actionbar, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false for every pull means onRefreshBegin is never reached through the
                // gesture.
                return false;
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);

        // Loaded once; its seller id is reused by the rebanckvip URL and by both request builders
        // below.
        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD");
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; the popup scopes its broadcast
        // to this package so it still arrives. This registration must stay paired with the
        // unregister call in onDestroy.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // This api handle is only handed to SharePanel when a goods share is opened.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        WebViewSetup.setup(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // newProgress runs 0 to 100; visibility of the bar is switched separately in the
                // WebViewClient callbacks.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ((TextView) findViewById(R.id.actionbar_title)).setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate problem cancels the load instead of proceeding, so the page
                // stays unloaded.
                handler.cancel();
            }

            // The page asks for native actions through the "jumptype" query parameter
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null, empty or whitespace-only URLs are consumed by returning true, so nothing
                // is loaded for them.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) return true;

                // Only http and https links are checked for jumptype, and its value is trimmed
                // first. For example, "?jumptype=renew" opens VipManageActivity with isContinue
                // true, "openvip" opens it with false, and " renew " also matches.
                if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    String jumptype = uri.getQueryParameter("jumptype");

                    if (!TextUtils.isEmpty(jumptype) && (jumptype.trim().equals("openvip") || jumptype.trim().equals("renew"))) {
                        startActivity(new Intent(VipWebActivity.this, VipManageActivity.class).putExtra("isContinue", jumptype.trim().equals("renew")));
                        return true;
                    } else if (!TextUtils.isEmpty(jumptype) && jumptype.trim().equals("wwq")) {
                        String id = uri.getQueryParameter("wwq");
                        // This dialog stays up until getWwqInfo's response callback hides it.
                        showProgressDialog(R.string.loading);
                        getWwqInfo(id);
                        return true;
                    } else if (!TextUtils.isEmpty(jumptype) && jumptype.trim().equals("gabuy")) {
                        String goodId = uri.getQueryParameter("shopid");
                        showProgressDialog(R.string.loading);
                        // The loading dialog shown for this branch is not hidden anywhere in this
                        // class.
                        new CommonTask(VipWebActivity.this).requestGoodModel(goodId);
                        return true;
                    } else if (!TextUtils.isEmpty(jumptype) && jumptype.trim().equals("share")) {
                        String goodId = uri.getQueryParameter("shopid");
                        showProgressDialog(R.string.loading);
                        getGoodShowModel(goodId);
                        return true;
                    } else if (!TextUtils.isEmpty(jumptype) && jumptype.trim().equals("rebanckvip")) {
                        // Replaces the current page in the same WebView with the non-VIP entry
                        // page, passing vip=1 and the current seller id.
                        view.loadUrl(ApiConstants.WEB_URL + "/vip/entry_no_vip.html?vip=1&seller_id=" + userEntity.getSeller_id());
                        return true;
                    }
                }

                // Non-http schemes and links without a matched jumptype reach this point, get
                // loaded here, and return false.
                view.loadUrl(url);
                return false;
            }
        });
        // The first page comes from the "url" extra of the launching intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the wwq download action is handled; a missing "list" extra or an empty list
            // returns without a message.
            if (intent == null) return;

            if (intent.getAction().equals("com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD")) {
                List imgs = null;

                if (intent.hasExtra("list")) {
                    imgs = (List) intent.getSerializableExtra("list");
                }
                if (null == imgs || imgs.size() == 0) return;
                // Images are saved only while external storage reports MEDIA_MOUNTED; any other
                // state shows the mount-error toast instead.
                boolean sdCardExist = Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED);
                if (!sdCardExist) {
                    showToast(R.string.mounted_error);
                    return;
                }
                // The list built by the popup is handed to ImageSaver unchanged.
                new ImageSaver().execute(imgs);
            }
        }
    };

    /**
     * Posts sellerAction get_wwq_info with the seller id and wwq id to the seller endpoint. On
     * Code "0000" a WwqPopupWindow built from response.Data opens at the bottom of webview_parent.
     * Otherwise the server Message is shown, falling back to the generic request error.
     */
    private void getWwqInfo(String id) {
        try {
            JSONObject param = new JSONObject();
            param.put("sellerAction", "get_wwq_info");
            param.put("seller_id", userEntity.getSeller_id());
            param.put("wwq_id", id);

            AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.SELLER_PATH, ApiConstants.SELLER_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int status, String result, Throwable error) {
                            // The dialog is hidden first on every outcome; status and error are
                            // not read, and a null parse result falls through to the generic error
                            // toast.
                            hideProgressDialog();
                            WwqResponse response = JsonUtils.fromJson(result, WwqResponse.class);
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                new WwqPopupWindow(VipWebActivity.this, response.Data).showAtLocation((View) findViewById(R.id.webview_parent),
                                        Gravity.BOTTOM, 0, 0);
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts goodAction get_good_showmodel to the goods endpoint and opens a SharePanel only when
     * Code trims to "0000", a "producturl" preference exists and Data.good_type is 0. The share
     * link is that preference plus goodId, so prefix P with id 42 gives P42. A failure with a
     * Message shows it; other outcomes end silently.
     */
    public void getGoodShowModel(String goodId) {
        try {
            JSONObject param = new JSONObject();
            param.put("goodAction", "get_good_showmodel");
            param.put("seller_id", userEntity.getSeller_id());
            param.put("good_id", goodId);

            AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.GOODS_PATH, ApiConstants.GOODS_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        public void onResponse(int status, String result, Throwable error) {
                            try {
                                hideProgressDialog();
                                // An empty response ends quietly after the dialog has already been
                                // hidden.
                                if (TextUtils.isEmpty(result)) return;
                                JSONObject obj = new JSONObject(result);
                                if (obj.has("Code") && !TextUtils.isEmpty(obj.getString("Code")) && obj.getString("Code").trim().equals("0000")) {
                                    String uri = PrefsManager.getInstance().getPrefs().getString("producturl", null);
                                    if (TextUtils.isEmpty(uri)) return;
                                    JSONObject good = obj.getJSONObject("Data").getJSONObject("good_model");
                                    // Goods types other than 0 produce no panel and no message.
                                    if (obj.getJSONObject("Data").getInt("good_type") == 0) {
                                        GoodsEntity entity = JsonUtils.fromJson(good.toString(), GoodsEntity.class);
                                        if (entity != null) {
                                            // The description is the goods name on the first line,
                                            // then the special-price label only when
                                            // zis_special_price is 1, then the currency string and
                                            // the formatted sell price.
                                            String desc = entity.good_name + "\n" + (entity.zis_special_price == 1 ? getString(R.string.goods_detail_special_price) + "：" : "") + getString(R.string.money) + ClipboardUtil.formatPrice(entity.sell_price);
                                            String title = getString(R.string.app_name);
                                            new SharePanel(VipWebActivity.this, entity.img_url, api, uri + goodId, title, desc, shareType, goodId, "1").show(findViewById(R.id.webview_parent));
                                        }
                                    }
                                } else {
                                    if (obj.has("Message") && !TextUtils.isEmpty(obj.getString("Message"))) {
                                        showToast(obj.getString("Message"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
