/*
 * Full-page web screen that uses the webView, refresh frame, title view, progress bar and
 * userEntity inherited from SuperWebViewActivity. onCreate applies the Intent extras for title,
 * pull-to-refresh, option button and share info, installs long-press and WebViewClient handlers,
 * and then loads the url extra with its history cleared. The client turns http(s) links that carry
 * a jumpto query parameter into native screens, payments, share dialogs or server requests, and
 * links with a pid parameter into product details. Message links run MsgInfoTask, which routes on
 * the returned stype. Two receivers, registered in onCreate and unregistered in onDestroy, handle
 * download completion, blur toggling and reload broadcasts.
 */
package com.elvelin.framework.web;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.http.response.ShareResponse;
import com.elvelin.framework.http.response.entity.ShareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.message.entity.MsgInfoEntity;
import com.elvelin.framework.message.response.MsgInfoResponse;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.recharge.activity.RechargeRecordActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.dialog.ShareDialog;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UriHandler;
import app.util.ViewBlur;
import app.webaction.WebActionFactory;

import app.api.ApiConstants;

import org.json.JSONObject;

public class WebViewActivity2 extends SuperWebViewActivity implements View.OnClickListener {

    private long downloadID;
    /**
     * Read in onCreate and used by onClick. The option button is wired to onClick only when
     * shareInfo has a non-empty shareUrl, which keeps onClick from reading a null shareInfo.
     */
    private ShareInfo shareInfo;
    private int shareType = 1;

    /**
     * One dispatcher for all broadcasts this screen handles: download completion shows the
     * Downloads directory path, the reload branch loads the url extra into the WebView, and the
     * blur actions act on the R.id.main view.
     */
    private BroadcastReceiver superReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null)return;

            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                long completeID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                showToast(String.format(getString(R.string.save_success_to_dir),path));


            } else if(intent.getAction().equals("")){

                String url = intent.getStringExtra("url");
                webView.loadUrl(url);

            }else if(intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")){

                ViewBlur.blurView(WebViewActivity2.this,(ViewGroup) findViewById(R.id.main));

            }else if(intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")){

                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));

            }

        }
    };

    /**
     * Forwards to superReceiver so both registrations share one dispatch. It is registered as not
     * exported, while superReceiver receives the system download-complete broadcast.
     */
    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            superReceiver.onReceive(context, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent().getBooleanExtra("hideTitle",false)){
            getSupportActionBar().hide();
        }

        boolean pullToRefresh = getIntent().getBooleanExtra("pullToRefresh",false);
        // Pull-to-refresh stays off unless requested; onPageFinished calls refreshComplete to end
        // a pull.
        mPtrFrame.setEnabled(pullToRefresh);

        title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : null;
        titleView.setText(title);
        String titleOption = getIntent().getStringExtra("titleOption");

        // The option button appears only when titleOption is non-empty; its action id defaults to
        // 0.
        if (!TextUtils.isEmpty(titleOption)) {
            TextView option_text = (TextView) findViewById(R.id.option_text);
            option_text.setText(titleOption);
            option_text.setOnClickListener(WebActionFactory.createListenerWithAction(this,getIntent().getIntExtra("titleOptionActionId",0),null,null));
            option_text.setVisibility(View.VISIBLE);
        }

        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("",this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");

        // Share info takes over the option button: it becomes visible, its text is replaced and
        // its clicks go to this class's onClick.
        if(shareInfo!=null && !TextUtils.isEmpty(shareInfo.shareUrl)){

            findViewById(R.id.option_text).setVisibility(View.VISIBLE);
            findViewById(R.id.option_text).setOnClickListener(this);
            ((TextView) findViewById(R.id.option_text)).setText("");
        }

        // Returning false for a null or unknown hit lets the WebView's default long-press handling
        // run. Image hits with a non-blank extra, which for IMAGE_TYPE is the image URL, offer a
        // dialog that copies it. Every other hit type is consumed with no action.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView)v).getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                if(type == WebView.HitTestResult.IMAGE_TYPE){
                    String extra = result.getExtra();
                    if(TextUtils.isEmpty(extra) || TextUtils.isEmpty(extra.trim())){
                        return false;
                    }

                    // A final copy lets the dialog's listener capture the value.
                    final String extra2Copy = extra;

                    final SaveDialogFragment fragment = SaveDialogFragment.newInstance(getString(R.string.copy));
                    fragment.setListener(new SaveDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtil.copyToClipboard(extra2Copy);
                        }
                    });
                    fragment.show(getSupportFragmentManager(),SaveDialogFragment.class.getName());

                    return true;
                }

                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Blank URLs are swallowed and nothing loads.
                if(TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())){
                    return true;
                }

                if(url.trim().startsWith("")){
                    // ACTION_DIAL opens the dialer with the URI filled in but does not place the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse(url.trim()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }else if(url.trim().startsWith("http://") || url.trim().startsWith("https://")){
                    Uri uri = Uri.parse(url);
                    String jumpTo = uri.getQueryParameter("jumpto");
                    if(TextUtils.isEmpty(jumpTo) || TextUtils.isEmpty(jumpTo.trim())){
                        view.loadUrl(url);
                        return false;
                    }else if(jumpTo.trim().equals("back")){
                        finish();
                        return true;
                    }else if(jumpTo.trim().equals("pay")){
                        String paycenter_id = uri.getQueryParameter("payId");
                        String pay_amount = uri.getQueryParameter("pay_amount");
                        // Both values must be non-blank; otherwise the link is consumed and no
                        // payment screen opens.
                        if(!TextUtils.isEmpty(paycenter_id) && !TextUtils.isEmpty(paycenter_id.trim())
                                && !TextUtils.isEmpty(pay_amount)
                                && !TextUtils.isEmpty(pay_amount.trim())){
                            try {
                                startActivity(new Intent(WebViewActivity2.this, PayActivity.class).putExtra("orderNo",paycenter_id).putExtra("ordertype",9).putExtra("pay_amount",Double.parseDouble(pay_amount)));
                            } catch (NumberFormatException e) { // an amount that is no number opens no payment
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }else if(jumpTo.trim().equals("share")){

                        // The share content comes from the server; see getGoldShare.
                        String orderCode = uri.getQueryParameter("order_id");
                        //分享
                        getGoldShare(orderCode);

                        return true;
                    }else if(jumpTo.trim().equals("shop")){
                        String productId = uri.getQueryParameter("shop_id");
                        //进入商品详情
                        showProgressDialog(R.string.loading);
                        new CommonTask(WebViewActivity2.this).requestGoodModel(productId);
                        return true;
                    }else if(jumpTo.trim().equals("message")){
                        // Both query values are needed, and a link missing either is consumed
                        // without a request.
                        String stringExtra = uri.getQueryParameter("");
                        String type = uri.getQueryParameter("type");
                        if (TextUtils.isEmpty(stringExtra)
                                || TextUtils.isEmpty(type)) {
                            return true;
                        }
                        showProgressDialog(R.string.loading);
                        new MsgInfoTask().execute(stringExtra,type);
                        return true;
                    }else if(jumpTo.trim().equals("rechange")){//充值记录
                        startActivity(new Intent(WebViewActivity2.this, RechargeRecordActivity.class));
                        return true;
                    }else if(jumpTo.trim().equals("redpacket")){//红包
                        startActivity(new Intent(WebViewActivity2.this, MyRedFirstActivity.class));
                        return true;
                    }else if(jumpTo.trim().equals("golden")){//金票
                        startActivity(new Intent(WebViewActivity2.this,GoldTicketActivity.class));
                        return true;
                    }else if(jumpTo.trim().equals("flow")){//流量卡
                        // The flow and phone links run the same recharge-availability request.
                        ProgressDialogHelper.showProgress(WebViewActivity2.this,getString(R.string.loading));
                        new CommonTask(WebViewActivity2.this).requestRechargeEnable();
                        return true;
                    }else if(jumpTo.trim().equals("phone")){//手机充值
                        ProgressDialogHelper.showProgress(WebViewActivity2.this,getString(R.string.loading));
                        new CommonTask(WebViewActivity2.this).requestRechargeEnable();
                        return true;
                    }else if(jumpTo.trim().equals("tmall")){//天猫商品
                        uri.getQueryParameter("productId");
                        return true;
                    }
                    // Any jumpto value not matched above falls through here. Example:
                    // jumpto=other&pid=42 requests product 42, and without a pid the page loads
                    // normally.
                    String productId = uri.getQueryParameter("pid");
                    if(TextUtils.isEmpty(productId) || TextUtils.isEmpty(productId.trim())){
                        view.loadUrl(url);
                        return false;
                    }
                    showProgressDialog(R.string.loading);
                    new CommonTask(WebViewActivity2.this).requestGoodModel(productId);
                }else{
                    view.loadUrl(url);
                    return false;
                }

                // Reached only after the pid branch has started a product request.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }
        });
        // Goes through loadUrl, so the first page starts with an empty back history.
        loadUrl(getIntent().getStringExtra("url"));


        //注册下载完成接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Only download completion goes through this registration; the app-internal actions use
        // the not-exported pageReceiver below.
        registerReceiver(superReceiver, filter);

        IntentFilter pageFilter = new IntentFilter();
        pageFilter.addAction("");
        pageFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        pageFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        this.registerReceiver(pageReceiver, pageFilter, Context.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onDestroy() {

        // Both receivers are unregistered before super.onDestroy, matching their registration in
        // onCreate.
        unregisterReceiver(superReceiver);
        unregisterReceiver(pageReceiver);
        super.onDestroy();
    }

    /**
     * Clearing history first keeps back navigation from returning to an earlier page. Used by both
     * onCreate and onNewIntent.
     */
    private void loadUrl(String url) {
        webView.clearHistory();//清除历史记录
        webView.loadUrl(url);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Posts a JSON request with the action name, the seller id and the order id. The progress
     * dialog is hidden first in every response. Any Code other than "0000" shows the server
     * Message, or a generic error if there is none; for example, Code "1001" with Message "x"
     * shows "x". On success it broadcasts the blur action and then shows a share dialog built from
     * the response data.
     */
    private void getGoldShare(String orderCode){


        showProgressDialog(R.string.loading);

        try {
            final JSONObject object = new JSONObject();
            object.put("ActivityAction", "get_gold_share");
            object.put("user_id", userEntity.getSeller_id());
            object.put("order_id", orderCode);

            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.GOLD_SHARE_URL, ApiConstants.GOLD_SHARE_APP_KEY,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String string, Throwable error) {

                    hideProgressDialog();

                    ShareResponse myRedCommon = JsonUtils.fromJson(string,ShareResponse.class);
                    if(myRedCommon == null || TextUtils.isEmpty(myRedCommon.Code) || !myRedCommon.Code.equals("0000")){

                        if(myRedCommon == null || TextUtils.isEmpty(myRedCommon.Message)){
                            showToast(R.string.requesterror);
                        }else{
                            showToast(myRedCommon.Message);
                        }

                        return;
                    }
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));

                    ShareEntity info = myRedCommon.Data;
                    ShareDialog dialog = ShareDialog.newStatusInstance(0,info.logourl,info.Url,info.Title,info.Contents,"");
                    dialog.show(getSupportFragmentManager(), ShareDialog.class.getName());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Uses the same blur-then-share-dialog sequence as getGoldShare, but takes its content
        // from the Intent's shareInfo; super.onClick still runs for every view.
        if(v.getId() == R.id.option_text){
            sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
            ShareDialog dialog = ShareDialog.newStatusInstance(0,shareInfo.imgUrl,shareInfo.shareUrl,shareInfo.title,shareInfo.content,"");
            dialog.show(getSupportFragmentManager(), ShareDialog.class.getName());
        }
        super.onClick(v);
    }

    /**
     * doInBackground sends the message id (params[0]) and type (params[1]) as a JSON request off
     * the main thread and returns the raw response, or null after an exception. onPostExecute
     * handles the result on the main thread.
     */
    public class MsgInfoTask extends AsyncTask<String, Integer, String> {
        private MsgInfoTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String response = null;
            try {
                JSONObject object = new JSONObject();
                object.put("FAction", "GetMsgInfo");
                object.put("", params[0]);
                object.put("type", params[1]);
                response = SoapClient.getInstance().request2(object.toString(), "IchatMain", ApiConstants.MSG_INFO_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                handleMsgInfoResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides the progress dialog, then applies the same "0000" code check and toast fallback as
         * getGoldShare. A successful response routes on stype: 1 opens a new WebViewActivity2 with
         * link_url, 2 requests product details, 3 opens order details, 4 opens the wallet, and any
         * other value does nothing. Example: stype 3 with order_no "N1" opens
         * OrderManagerDetailActivity with the current userEntity.
         */
        public final void handleMsgInfoResponse(final String response)
                throws Exception {
            hideProgressDialog();
            MsgInfoResponse response2 = JsonUtils.fromJson(response, MsgInfoResponse.class);

            if(response2 == null || TextUtils.isEmpty(response2.Code) || !response2.Code.equals("0000")){

                if(response2 == null || TextUtils.isEmpty(response2.Message)){
                    showToast(R.string.requesterror);
                }else{
                    showToast(response2.Message);
                }

                return;
            }

            MsgInfoEntity msgInfoEntity = response2.Data;
            if (msgInfoEntity == null) {
                showToast(R.string.data_error);
                return;
            }

            switch (msgInfoEntity.stype) {
                case 1:// web
                    startActivity(new Intent(WebViewActivity2.this,
                            WebViewActivity2.class).putExtra("url",
                                    response2.Data.link_url));
                    break;
                case 2:// 商品
                {
                    // A missing goods_id ends the routing silently, with no progress dialog or
                    // request.
                    if (TextUtils.isEmpty(msgInfoEntity.goods_id))
                        return;
                    showProgressDialog(R.string.loading);
                    new CommonTask(WebViewActivity2.this).requestGoodModel(response2
                            .Data.goods_id);
                }
                break;
                case 3:// 订单
                {
                    if (TextUtils.isEmpty(msgInfoEntity.order_no))
                        return;
                    startActivity(new Intent(WebViewActivity2.this,
                            OrderManagerDetailActivity.class)
                            .putExtra("UserEntity",userEntity)
                            .putExtra("order_no", response2.Data.order_no));
                }
                break;
                case 4: // 打开钱包
                    startActivity(new Intent(WebViewActivity2.this,
                            MySelfWalletActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passed to Tencent.handleResultData in onActivityResult; all three callbacks have empty
     * bodies.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10103 go to the Tencent SDK only on RESULT_OK. A RESULT_OK for
        // request code 0 that carries a data URI is passed to UriHandler instead.
        if (requestCode == 10103) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }else if(resultCode == RESULT_OK && requestCode == 0 && data != null && data.getData() != null){
            UriHandler.handleUri(this,data.getData());
        }
    }
}
