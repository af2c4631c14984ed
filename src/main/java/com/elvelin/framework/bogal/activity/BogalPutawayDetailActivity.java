/*
 * Product detail screen that shows a product page in a WebView built from the "producturl" extra
 * plus the product id, and offers buy, add-to-trolley and customer actions. The share action runs
 * SharePriceTask, which asks the goods service for a share price off the main thread.
 * getPriceTaskData then builds the share title and text and opens a SharePanel with the WeChat API
 * handle. QQ results are routed through onActivityResult to an empty listener. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, reloads the user entity after a
 * tourist login so later requests use the new seller id.
 */
package com.elvelin.framework.bogal.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.AddGoodsTrolleyActivity;
import com.elvelin.framework.belvonia.ui.v2.TrolleyActivity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.util.AppUtil;
import app.util.SellerUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.util.UriHandler;
import app.webutil.WebViewSetup;
import app.image2.ClipboardUtil;
import app.image2.SharePanel;
import app.api.ApiConstants;

import org.json.JSONObject;

public class BogalPutawayDetailActivity extends SuperActivity implements View.OnClickListener{
    public WebView webView;
    public Button buyBtn;
    public Button addmyshopBtn;
    public GlobalEnty globalEnty;
    public UserEntity userEntity;
    public String url;
    public String urlString;
    public TextView shopping_trolleyNyButton;
    public TextView shopping_customerButton;
    public Button addshopping_trolleyBtn;
    private RelativeLayout shopping_trolleyLayout;
    /**
     * Both network flags are read once when the activity object is constructed, and SharePriceTask
     * uses these stored values rather than checking again.
     */
    public boolean isWIFINO = AppUtil.isWifiConnected();
    public boolean isNet = AppUtil.isNetworkConnected();
    public TextView numTv;
    public LinearLayout num_ll;
    public String shareId;
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getData must run before the title is set and before initView, because both read
        // globalEnty and url.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belvonia_putaway_detail);
        getData();
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(mActionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((AlwaysMarqueeTextView) findViewById(R.id.actionbar_title)).setText(globalEnty.good_name);
        findViewById(R.id.option_text).setOnClickListener(this);
        // The share option starts hidden, and clicking it starts SharePriceTask in onClick.
        findViewById(R.id.option_text).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.option_text)).setText("分享");
        initView();
        addListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        // Registered for the tourist-login action only; onDestroy unregisters it.
        registerReceiver(receiver,filter);
    }
    private void addListener() {
        shopping_trolleyNyButton.setOnClickListener(this);
        shopping_customerButton.setOnClickListener(this);
        addshopping_trolleyBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
    }
    private void getData() {
        globalEnty = new GlobalEnty();
        Intent it = getIntent();
        // Requires extras on the starting intent; a missing bundle makes getExtras() return null
        // and the calls below throw.
        globalEnty = (GlobalEnty) it.getExtras().getSerializable("GlobalEnty");
        userEntity = (UserEntity) it.getExtras().getSerializable("UserEntity");
        url = it.getExtras().getString("producturl");
    }
    private void initView(){
        webView = findViewById(R.id.belvonia_putaway_detail_webView);
        shopping_trolleyLayout = findViewById(R.id.belvonia_putaway_detail_shopping_trolley_layout);
        shopping_trolleyNyButton = findViewById(R.id.belvonia_putaway_detail_shopping_trolley);
        shopping_customerButton = findViewById(R.id.belvonia_putaway_detail_shopping_customer);
        addshopping_trolleyBtn = findViewById(R.id.belvonia_putaway_detail_addshopping_trolley);
        buyBtn = findViewById(R.id.belvonia_putaway_detail_buy);
        addmyshopBtn = findViewById(R.id.belvonia_putaway_detail_addmyshopBtn);
        numTv = findViewById(R.id.belvonia_putaway_detail_shopping_trolley_num);
        num_ll = findViewById(R.id.belvonia_putaway_detail_shopping_trolley_num_ll);
        // The product id is appended directly to the base url, e.g. base "detail?id=" and good_id
        // "42" give "detail?id=42".
        urlString = url+globalEnty.good_id;
        loadWebView(urlString);
        // Virtual goods are those with an empty is_virtual or any value other than "0"; the lines
        // after this block hide these views and addmyshopBtn whatever is_virtual holds.
        if(globalEnty != null && (TextUtils.isEmpty(globalEnty.is_virtual) || !globalEnty.is_virtual.equals("0"))){
            shopping_trolleyLayout.setVisibility(View.GONE);
            addshopping_trolleyBtn.setVisibility(View.GONE);
        }
        addshopping_trolleyBtn.setVisibility(View.GONE);
        shopping_trolleyLayout.setVisibility(View.GONE);
        addmyshopBtn.setVisibility(View.GONE);
    }
    public class SharePriceTask extends AsyncTask<String, Integer , String>{
        @Override
        public String doInBackground(String... params) {
            // Stored on the activity because getPriceTaskData later appends it to the share link
            // and passes it to SharePanel.
            shareId = params[0];
            String result = null;
            try {
                // With no connection the result stays null, and getPriceTaskData returns at once
                // on null.
                if (!isWIFINO && !isNet) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodAction", "get_share_price");
                    jsonObject.put("goods_id", shareId);
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    String jsonContent = jsonObject.toString();
                    // The request body is the JSON text with the action name, goods id and the
                    // current seller id, sent to the goods endpoint.
                    result = SoapClient.getInstance().request2(jsonContent,ApiConstants.goodsMethod,ApiConstants.goodsUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        public void onPostExecute(String result) {
            getPriceTaskData(result);
            findViewById(R.id.option_text).setEnabled(true);
        }
    }
    private void getPriceTaskData(String result){
        if(result == null){
            return;
        }
        try{
            JSONObject object = new JSONObject(result);
            // getString throws a JSONException if "Message" is absent; the catch below swallows
            // it, so a malformed reply shows nothing.
            String message = object.getString("Message");
            if(object.has("Message") && object.getString("Message").equals("成功")){
                String price = object.getString("Data");
                // The share link base comes from preferences, not from the intent's url; if it is
                // missing, no panel is shown and no message is given.
                String productUrl = PrefsManager.getInstance().getPrefs().getString("producturl", null);
                if(TextUtils.isEmpty(productUrl)){
                    return;
                }
                String shareTitle = null;
                String shareContent;
                // A missing price or the literal "null" shares only the product name; otherwise
                // the formatted price goes on a second line, with the special-price label when
                // zis_special_price is "1".
                if(TextUtils.isEmpty(price) || "null".equals(price)){
                    shareContent = globalEnty.good_name;
                }else{
                    price = ClipboardUtil.formatPrice(Double.parseDouble(price));
                    if(globalEnty.zis_special_price.equals("1")){
                        shareContent = globalEnty.good_name+"\n特价：￥"+price;
                    }else{
                        shareContent = globalEnty.good_name+"\n￥"+price;
                    }
                }
                String shopName = userEntity.getShop_name();
                // Uses the shop name as the share title, falling back to the app name when it is
                // empty or the text "null".
                if(TextUtils.isEmpty(shopName) || "null".equals(shopName)){
                    shareTitle = getString(R.string.app_name);
                }else{
                    shareTitle = shopName;
                }
                PrefsManager.getInstance().getPrefs().getInt("seller_id", 0);

                // The share link is the preference url followed by the goods id, and the panel is
                // anchored on the root layout of this screen.
                new SharePanel(BogalPutawayDetailActivity.this, globalEnty.img_url,api,productUrl+shareId,shareTitle,shareContent,shareType,shareId,"1").
                        show(findViewById(R.id.belvonia_putaway_detail_rl));
            }else{
                if(object.has("Message") && object.getString("Message").equals("数据错误")){
                    showToast(message);
                    return;
                }
                // Any reply other than success shows the server's Message text as a toast.
                showToast(message);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(String urlString){
        WebViewSetup.setup(webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops a load whenever the certificate check reports an
                // error.
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView so navigation stays inside the
                // screen.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(urlString);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 314 is the result of AddGoodsTrolleyActivity, whose "data" extra is shown in the trolley
        // count badge.
        if(resultCode == RESULT_OK && requestCode == 314){
            String data1 = data.getExtras().getString("data");
            num_ll.setVisibility(View.VISIBLE);
            numTv.setText(data1 + "");
        }
        switch (requestCode){
            // 10103 is the request code checked for QQ results; they are handed to the Tencent SDK
            // with qqShareListener.
            case 10103:
                if(resultCode == RESULT_OK){
                    Tencent.handleResultData(data, qqShareListener);
                }
                break;
            default:
                // Request code 0 with a result Uri is passed to UriHandler; the 314 result also
                // reaches this default branch but fails the code check.
                if (resultCode == RESULT_OK && requestCode == 0) {
                    if (data != null && data.getData() != null)
                        UriHandler.handleUri(BogalPutawayDetailActivity.this, data.getData());
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                new SharePriceTask().execute(new String[]{globalEnty.good_id});
                break;
            case R.id.belvonia_putaway_detail_shopping_trolley:
                intent.setClass(this,TrolleyActivity.class);
                startActivity(intent);
                break;
            case R.id.belvonia_putaway_detail_shopping_customer:
                // Only seller accounts are sent to WXEntryActivity with isTourist set; for other
                // accounts the tap does nothing.
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                    return;
                }
                break;
            case R.id.belvonia_putaway_detail_addshopping_trolley:
                intent.putExtra("UserEntity",userEntity);
                // The key here is "globalEnty" while the buy branch uses "GlobalEnty"; each must
                // match the key read by its target activity.
                intent.putExtra("globalEnty",globalEnty);
                intent.putExtra("producturl",url);
                intent.setClass(this, AddGoodsTrolleyActivity.class);
                startActivityForResult(intent, 314);
                break;
            case R.id.belvonia_putaway_detail_buy:
                intent.putExtra("UserEntity",userEntity);
                intent.putExtra("GlobalEnty",globalEnty);
                intent.putExtra("producturl",url);
                intent.setClass(this, BogalNewGoodsBuy.class);
                startActivity(intent);
                break;
            case R.id.belvonia_putaway_detail_addmyshopBtn:
                String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", "");
                String dtType = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
                // Blocked with a reminder toast when is_pass is "0" and the seller type is "1";
                // is_pass defaults to "" when absent, so a missing value does not block.
                if (is_pass.equals("0") && dtType.equals("1")) {
                    Toast.makeText(this,R.string.messageRemind,Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String sku_num = globalEnty.sku_nums;
                    intent.putExtra("globalEnty", globalEnty);
                    intent.putExtra("UserEntity", userEntity);
                    // A stock text containing the out-of-stock marker character shows a toast
                    // through the application handler and stops here.
                    if (globalEnty.good_store.contains("无")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0,"亲，该商品没有库存").sendToTarget();
                        return ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")){
                // Reloads the stored user entity so seller id and shop name used in later share
                // requests match the new login.
                userEntity = UserEntityStore.loadUserEntity();
            }
        }
    };
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    /**
     * Passed unchanged to SharePanel as the share type.
     */
    private int shareType = 1;
    /**
     * Created in onCreate from WXAPIFactory and handed to SharePanel for WeChat sharing.
     */
    private IWXAPI api;
    /**
     * Receives QQ share results from onActivityResult; all three callbacks are empty, so every
     * outcome is ignored.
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
}
